/*
 * Sends an online charge order to a remote payment endpoint by HTTP POST, encrypting the order and
 * decrypting the reply. The order is serialized to JSON and encrypted with Triple DES, using the
 * hex-decoded appKey and a fresh random 8-byte IV. The hex ciphertext and hex IV travel as form
 * fields along with merchantId and appId. The reply body is read as hex text, decrypted with the
 * same key and IV, and parsed as a ResultStatus. Either init or setHttpManager must run before
 * doCharge, which takes its HTTP client from httpManager.
 */
package net.taltevan.is1pay.api.client.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.taltevan.encryption.EncryptUtils;
import net.taltevan.httputils.HttpClientManager;
import net.taltevan.is1pay.api.bean.OnlineChargeOrder;
import net.taltevan.is1pay.api.bean.ResultStatus;
import net.taltevan.is1pay.api.client.IPayClientService;
import net.taltevan.isone.commons.SecureRandomUtils;
import net.taltevan.pigeon.util.CommonTools;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NormalIsonePayClient implements IPayClientService {

	HttpClientManager httpManager;

	public HttpClientManager getHttpManager() {
		return httpManager;
	}

	public void setHttpManager(HttpClientManager httpManager) {
		this.httpManager = httpManager;
	}

	/**
	 * Builds a default connection manager only when none was injected, so an injected manager
	 * keeps its own settings.
	 */
	public void init() {
		if (httpManager == null) {
			httpManager = new HttpClientManager();
			httpManager.setConnection_timeout(5000);
			httpManager.setStaleCheck(false);
			httpManager.setMax_total_connections(500);
			httpManager.setMax_connections_per_route(500);
		}
	}

	@Override
	public ResultStatus doCharge(String url, OnlineChargeOrder order,
			String merchantId, String appKey, String appId) throws Exception {

		// A new IV is made on each call and reused to decrypt the reply, so the reply only decodes
		// if it was encrypted under the request's IV.
		byte[] iv = SecureRandomUtils.getRanBytes(8);
		byte[] cipher = EncryptUtils.encryptDes3(
				Hex.decodeHex(appKey.toCharArray()),
				CommonTools.beanToJson(order), iv);

		HttpPost post = new HttpPost(url);
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("code", Hex
				.encodeHexString(cipher)));
		formparams.add(new BasicNameValuePair("iv", Hex.encodeHexString(iv)));
		formparams.add(new BasicNameValuePair("merchantId", merchantId));
		formparams.add(new BasicNameValuePair("appId", appId));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
				"UTF-8");
		post.setEntity(entity);

		HttpClient client = httpManager.getHttpClient();
		ResponseHandler<byte[]> handler = new ResponseHandler<byte[]>() {
			@Override
			public byte[] handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				HttpEntity entity = response.getEntity();
				byte[] bytes = null;
				if (entity != null) {
					bytes = EntityUtils.toByteArray(entity);
				}
				return bytes;
			}
		};

		byte[] bytes = client.execute(post, handler);
		// Trimming strips surrounding whitespace, since Hex.decodeHex rejects non-hex characters
		// and odd lengths.
		String hexString = new String(bytes, "utf-8");
		hexString = StringUtils.trim(hexString);

		cipher = Hex.decodeHex(hexString.toCharArray());

		byte[] rawBytes = EncryptUtils.decryptDes3(
				Hex.decodeHex(appKey.toCharArray()), cipher, iv);

		return CommonTools.bytesToBean(rawBytes, ResultStatus.class);
	}
}
