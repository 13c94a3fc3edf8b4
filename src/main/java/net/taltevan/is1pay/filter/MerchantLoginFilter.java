/*
 * Servlet filter that sets up a merchant session from an encrypted login packet. When the session
 * already holds a merchantId, it is copied to a request attribute. Otherwise, if the iv, code and
 * mid parameters are all present, code is decrypted with triple DES using the merchant's effective
 * app key and the iv, then turned into a MerchantLoginPacket. A packet whose merchant matches mid
 * and whose timestamp lies within five minutes of now fills four session values. Every path that
 * does not fail continues the chain, so this filter never blocks a request; any exception becomes
 * a ServletException.
 */
package net.taltevan.is1pay.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.taltevan.encryption.EncryptUtils;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.accounts.bean.MerchantKey;
import net.taltevan.is1pay.api.bean.MerchantLoginPacket;
import net.taltevan.isone.commons.Util;
import net.taltevan.isone.filter.AbstractExcludeUrlFilter;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;

public class MerchantLoginFilter extends AbstractExcludeUrlFilter {
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;


        if (!doInclude(request, response, chain)) {
            chain.doFilter(request, response);
            return;
        }

        if (doExclude(request, response, chain)) {
            chain.doFilter(request, response);
            return;
        }




        try {
            String merchantId = IsonePayEngine.sessionService
                    .getSessionValue("merchantId", req);
            if (StringUtils.isNotBlank(merchantId)) {
                request.setAttribute("merchantId", merchantId);
                chain.doFilter(request, response);
                return;
            }

            String iv = req.getParameter("iv");
            String code = req.getParameter("code");
            String mid = req.getParameter("mid");
            if (StringUtils.isNotBlank(iv) && StringUtils.isNotBlank(code)
                    && StringUtils.isNotBlank(mid)) {
                MerchantKey mkey = IsonePayEngine.merchantService
                        .getEffectiveKey(mid);
                // The app key, code and iv are all hex strings. A non-hex character or an odd
                // length makes decodeHex throw, and that surfaces as a ServletException.
                byte[] decodeBytes = EncryptUtils.decryptDes3(Hex
                        .decodeHex(mkey.getAppKey().toCharArray()), Hex
                        .decodeHex(code.toCharArray()), Hex.decodeHex(iv
                        .toCharArray()));
                MerchantLoginPacket packet = Util.bytesToBean(decodeBytes,
                        MerchantLoginPacket.class);
                // 超时
                if (mid.equals(packet.getMerchantId())
                        && Math.abs(System.currentTimeMillis()
                        - packet.getTimeStamp()) < 5 * 60 * 1000) {
                    // The accepted window is strictly under 300000 ms in either direction. For
                    // example, a timestamp 4 minutes in the past or the future passes, while one
                    // exactly 5 minutes off does not.
                    IsonePayEngine.sessionService.addSessionValue("merchantId",
                            packet.getMerchantId(), req, res);
                    IsonePayEngine.sessionService.addSessionValue("merUserId",
                            packet.getUserId(), req, res);
                    IsonePayEngine.sessionService.addSessionValue("fromDomain",
                            packet.getFromDomain(), req, res);
                    IsonePayEngine.sessionService.addSessionValue("merUserName",
                            packet.getUserName(), req, res);

                    chain.doFilter(req, res);
                    return;
                }
                // A mismatched merchant id or a stale packet still lets the request through, only
                // without creating a session.
                chain.doFilter(req, res);
                return;

            } else {
                chain.doFilter(req, res);
                return;
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }

    }



}
