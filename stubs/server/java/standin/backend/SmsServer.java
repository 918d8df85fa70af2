// Part of the stand-in backend (stubs/server): smsserver.asmx. SendMobileCheck2 makes a 6-digit
// code and keeps it per mobile for 10 minutes. There is no SMS gateway here, so by default
// (setting SmsMode "dialog") the reply carries the code: status "2", result = the code, msg the
// text the app shows in its dialog; with SmsMode "sms" it answers status "1" ("sent") and tests
// read the code through StandInBackend.smsCode(mobile).
package standin.backend;

import java.security.SecureRandom;
import java.util.regex.Pattern;

final class SmsServer {

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final SecureRandom RANDOM = new SecureRandom();

	private SmsServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("smsserver", "SendMobileCheck2", call -> send(b, call));
	}

	static String send(StandInBackend b, SoapCall call) {
		String mobile = call.str("Mobile");
		if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
			return Reply.fail("手机号码格式不正确");
		}
		mobile = mobile.trim();
		StandInBackend.SmsCode code = b.smsCodes().get(mobile);
		if (code == null || code.expired()) {
			code = new StandInBackend.SmsCode(String.format("%06d", RANDOM.nextInt(1000000)), System.currentTimeMillis());
			b.smsCodes().put(mobile, code);
		}
		String mode;
		synchronized (b.settings()) {
			mode = Rows.str(b.settings(), "SmsMode", "dialog");
		}
		if ("sms".equals(mode)) {
			return Reply.ok("验证码已发送至 " + mobile);
		}
		return Reply.envelope("2", "验证码为 " + code.code + "，10分钟内有效", new com.google.gson.JsonPrimitive(code.code));
	}

	/** True when the code is the valid one issued to the mobile; a matched code is used up. */
	static boolean consume(StandInBackend b, String mobile, String code) {
		if (mobile == null || code == null) {
			return false;
		}
		StandInBackend.SmsCode issued = b.smsCodes().get(mobile.trim());
		if (issued == null || issued.expired() || !issued.code.equals(code.trim())) {
			return false;
		}
		b.smsCodes().remove(mobile.trim());
		return true;
	}
}
