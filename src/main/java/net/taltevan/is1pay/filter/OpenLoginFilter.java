/*
 * Servlet filter that sends users who have no userId in the session to an external login check. A
 * logged-in user is loaded and exposed as the request attribute "user". Otherwise the stored
 * Config must supply an app id, key, server URL and callback. The filter then records the check
 * start time and a return URL in the session. It encrypts a JSON payload of app id, session id,
 * callback and notify URL with triple DES under the app key and a random IV. Finally it redirects
 * to the configured check-login URL, passing the hex code and the IV.
 */
package net.taltevan.is1pay.filter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.taltevan.encryption.EncryptUtils;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.config.bean.Config;
import net.taltevan.is1pay.user.bean.User;
import net.taltevan.isone.filter.AbstractExcludeUrlFilter;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class OpenLoginFilter extends AbstractExcludeUrlFilter {
    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException, ServletException {
        try {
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

            String userId = IsonePayEngine.sessionService
                    .getSessionValueNotRemove("userId", req);
            if (StringUtils.isNotBlank(userId)) {
                User user = IsonePayEngine.userService.getUser(userId);
                request.setAttribute("user", user);
                chain.doFilter(request, response);
                return;
            }

            Config is1Config = IsonePayEngine.configService.getConfig();
            if (is1Config == null) { // 从未保存过设置，按未配置处理
                is1Config = new Config();
            }
            String is1AppId = is1Config.getIs1AppId();
            String is1AppKey = is1Config.getIs1AppKey();

            String is1AppServerUrl = is1Config.getIs1AppServerUrl();
            String is1AppCallBack = is1Config.getIs1AppCallBackUrl();
            String is1CheckLoginUrl = is1Config.getIs1CheckLoginUrl();
            String onNotifyUrl =is1Config.getOnNotifyUrl();

            if (StringUtils.isBlank(is1AppId)
                    || StringUtils.isBlank(is1AppKey)
                    || StringUtils.isBlank(is1AppServerUrl)
                    || StringUtils.isBlank(is1AppCallBack)) {
                // The chain is not continued here, so an unconfigured app sees only this message.
                PrintWriter out = res.getWriter();
                out.print("openAppId授权失败，请求被终止");
                return;
            }

            // 记录校验登录的开始时刻
            IsonePayEngine.sessionService.addSessionValue("checkloginTime",
                    "" + System.currentTimeMillis(), req, res);

            // 记录授权返回的地址
            if (StringUtils.isBlank(is1Config.getMyUrlPrefix())) {
                // Without a prefix, the full request URL as the container sees it is stored, with
                // any query appended after "?".
                StringBuffer uri = req.getRequestURL();
                if (StringUtils.isNotBlank(req.getQueryString())) {
                    uri.append("?" + req.getQueryString());
                }
                IsonePayEngine.sessionService.addSessionValue("callback_url",
                        uri.toString(), req, res);
            }else {
                // With a prefix, only the path and query are kept and then prepended with it. For
                // example, prefix P with /app/pay.jsp?x=1 gives P/app/pay.jsp?x=1.
                String uri = req.getRequestURI();
                if (StringUtils.isNotBlank(req.getQueryString())) {
                    uri = uri + "?" + req.getQueryString();
                }
                uri = is1Config.getMyUrlPrefix() +  uri;
                IsonePayEngine.sessionService.addSessionValue("callback_url",
                        uri, req, res);
            }


            String sessionId = IsonePayEngine.sessionService
                    .getSessionId(req);

            JSONObject jCode = new JSONObject();
            jCode.put("is1AppId", is1AppId);
            jCode.put("sessionId", sessionId);
            jCode.put("is1AppCallBack", is1AppCallBack);
            jCode.put("onNotifyUrl", onNotifyUrl);

            // The IV is 8 alphanumeric characters, so its UTF-8 form is exactly the 8 bytes of a
            // triple DES block. It travels in plain text so the receiver can decrypt.
            String iv = RandomStringUtils.randomAlphanumeric(8);
            byte[] ivBytes = iv.getBytes("utf-8");

            // The app key string's UTF-8 bytes are used directly as the key, whereas
            // MerchantLoginFilter hex-decodes its key.
            byte[] codeBytes = EncryptUtils.encryptDes3(is1AppKey.getBytes("utf-8"), jCode.toString().getBytes("utf-8"), ivBytes);
            String code = Hex.encodeHexString(codeBytes);
            // The code is hex and the iv is alphanumeric, so both can sit in the query string as
            // they are.
            res.sendRedirect(is1CheckLoginUrl
                    + "?is1AppId=" + is1AppId
                    + "&code=" + code + "&iv=" + iv);
        } catch (Exception e) {
            throw new ServletException(e);
        }

    }
}
