/*
 * Checks the pay client's charge call against a local HTTP peer set up through ContextTest. The
 * peer decrypts the posted order with triple DES, using the decoded app key and the posted iv, and
 * checks the merchant and app ids. It then answers with an encrypted ResultStatus that the client
 * must decrypt. A success result and a message built from the order prove that both directions
 * work.
 */
package net.taltevan.is1pay.api;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import com.sun.net.httpserver.HttpServer;

import net.taltevan.encryption.EncryptUtils;
import net.taltevan.is1pay.ContextTest;
import net.taltevan.is1pay.IsonePayEngine;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class PayClientTest extends ContextTest {

	@Test
	public void chargeIsPostedEncryptedAndTheAnswerDecrypted() throws Exception {
		String appKey = "00112233445566778899aabbccddeeff";
		// The app key is passed to doCharge as hex text, while the peer uses the decoded bytes as
		// the cipher key.
		byte[] key = Hex.decodeHex(appKey.toCharArray());
		HttpServer peer = peer(form -> {
			byte[] iv = Hex.decodeHex(form.get("iv").toCharArray());
			OnlineChargeOrder order = CommonTools.bytesToBean(
					EncryptUtils.decryptDes3(key, Hex.decodeHex(form.get("code").toCharArray()), iv),
					OnlineChargeOrder.class);
			ResultStatus status = new ResultStatus();
			// Success is reported only if the form carried the same merchant and app ids that were
			// passed to doCharge.
			status.setSuccess("m_1".equals(form.get("merchantId")) && "app_1".equals(form.get("appId")));
			// The message "mo_7:12.5" is built from the decrypted order, so matching it proves the
			// order was encrypted correctly.
			status.setMsg(order.getMerchantOrderNo() + ":" + order.getAmount());
			return Hex.encodeHexString(EncryptUtils.encryptDes3(key, CommonTools.beanToJson(status), iv));
		});
		try {
			OnlineChargeOrder order = new OnlineChargeOrder();
			order.setMerchantOrderNo("mo_7");
			order.setAmount(new BigDecimal("12.5"));
			ResultStatus status = IsonePayEngine.payClientService.doCharge(url(peer), order, "m_1", appKey, "app_1");
			assertTrue(status.isSuccess());
			assertEquals("mo_7:12.5", status.getMsg());
		} finally {
			// The peer is stopped with no delay in finally, so a failed assertion does not leave
			// its port bound.
			peer.stop(0);
		}
	}
}
