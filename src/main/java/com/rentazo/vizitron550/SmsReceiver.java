/*
 * Handles incoming SMS broadcasts carrying device status replies (arm state, zones, power, phone
 * line, relays, signal level) and turns each reply into Persian display text. onReceive joins the
 * broadcast's PDUs into one body and compares the sender with each device number returned by
 * mshDevice. For every match it marks that device active and shows the text produced by
 * getPersianText as a toast. getPersianText picks the first branch whose prefix or keyword fits
 * the lowercased, trimmed text, writes the parsed fields through mshDevice.putValue and returns a
 * label. getPersianText_OLD runs a similar parse using nested fixed-length prefix checks and no
 * trimming.
 */
package com.rentazo.vizitron550;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.sql.Timestamp;
import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Runs once per SMS broadcast. Any exception below, such as a missing "pdus" extra or a null
	 * device number, is caught at the end and its message is shown as a toast, so nothing
	 * propagates out of the receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// ---get the SMS message passed in---
			Bundle bundle = intent.getExtras();
			String messageReceived = "";

			// With no extras nothing is parsed and no toast is shown.
			if (bundle != null) {

				// ---retrieve the SMS message received---
				Object[] pdus = (Object[]) bundle.get("pdus");
				// One SmsMessage is built per PDU. Each body is appended in order with a newline
				// after it, so a message split over several PDUs becomes one text; the trailing
				// newline is later removed by the trim in getPersianText.
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

					messageReceived += msgs[i].getMessageBody().toString();
					messageReceived += "\n";

				}

				// The sender is read from the first PDU only.
				String senderPhoneNumber = msgs[0].getOriginatingAddress();

				mshDevice.setAppContext(context);
				
				int count = mshDevice.getDeviceCount();

				String value = "Sender=" + senderPhoneNumber;
				// Device ids are 1-based and run from 1 to count inclusive; with a count of zero
				// only the sender line is shown.
				for (int i = 1; i <= count; i++) {
					String phoneNumber = mshDevice.getDeviceNumberById(i);
					value += "\nid=" + i + " number=" + phoneNumber;
					// A device matches when the sender has at least ten characters and its last
					// ten equal the stored number minus that number's first character. Example:
					// sender "+12345678901" ends in "2345678901", and stored "02345678901" without
					// its first character is the same, so it matches. A stored number that is
					// empty makes substring throw, which ends the loop through the outer catch.
					if (senderPhoneNumber.length() >= 10 && senderPhoneNumber
							.substring(senderPhoneNumber.length() - 10)
							.equals(phoneNumber.substring(1))) {
						value += " true";
						// If several ids match, each is set active in turn, so the last match
						// stays active, and each match shows its own toast.
						mshDevice.setActiveDeviceId(i);
						
						String	msg = getPersianText(messageReceived, context,
						 intent);

						Toast.makeText(context, msg, Toast.LENGTH_LONG)
								.show();
					}

				}

				// Diagnostic toast listing the sender and every id and number checked, with "
				// true" after each match; it is shown even when nothing matched.
				Toast.makeText(context, value, Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
			// Any device already set active before the failure stays active.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Classifies one device reply, stores the parsed fields through mshDevice.putValue and returns
	 * a Persian label. The input is lowercased and trimmed first, so every test uses lowercase
	 * literals. Only the first matching branch runs, so moving a branch can change which one
	 * handles a text. If a branch throws, for example on a text too short for a fixed index, the
	 * exception is swallowed: values already written stay written, and the result is whatever msg
	 * held at that point, starting from the cleaned input.
	 */
	public static String getPersianText(String rmsg, Context context,
			Intent intent) {
		String s = rmsg.toLowerCase().trim();
		String msg =s;
		try {
			 // "zone1" must be tested before the single-letter "z" branch further down.
			 if (s.startsWith("zone1")) {
				// Fields 1 to 4 describe zones 1 to 4 and are read at characters 1-2, so a leading
				// space is expected: " closed" gives "cl" and stores the first label under
				// in1..in4, while any other text stores the second.
				String[] atmp = s.split(":");
				msg ="";
				for (int i = 1; i <= 4; i++) {
					String tmp;
					if (atmp[i].substring(1, 3).equals("cl")) {
						tmp = "بسته";
					} else {
						tmp = "باز";
					}
					msg += "زون " + i + " " + tmp + "\n\r";
					mshDevice.putValue("in" + String.valueOf(i), tmp);
				}
			} else if (s.indexOf("message.zone") != -1) {
					// indexOf accepts the keyword anywhere, but the zone character is read at the
					// fixed index 12, which is the character right after "message.zone" only when
					// the text starts with it. The value after the first colon is stored under "Z"
					// plus that character.
					String tmp = s.substring(12, 13);
					mshDevice.putValue("Z" + tmp, s.split(":")[1]);
					msg = "زون " + tmp + " " + s.split(":")[1];
				
			}
			else if (s.indexOf("message is") != -1) {
				mshDevice.putValue("MA", s.split(":")[1]);
				msg = "تریگر  " + s.split(":")[1];
			}
			else if (s.indexOf("برق قطع") != -1||s.indexOf("disconnect power") != -1) {
				mshDevice.putValue("power", "off");
				msg = "برق قطع";
			}

			else if (s.indexOf("برق وصل") != -1||s.indexOf("connect power") != -1) {
				mshDevice.putValue("power", "on");
				msg = "برق وصل";
			}

			else if (s.indexOf("خط تلفن قطع") != -1||s.indexOf("disconnect line") != -1) {
				mshDevice.putValue("line", "off");
				msg = "خط تلفن قطع";
			}

			else if (s.indexOf("خط تلفن وصل") != -1||s.indexOf("connect line") != -1) {
				mshDevice.putValue("line", "on");
				msg = "خط تلفن وصل";
			}

			else if (s.indexOf("دزد") != -1) {

				// Characters 6 to 9 are compared with a fixed Persian word; a match stores arm on,
				// and anything else stores arm off. The arm type then depends on which of two
				// further Persian phrases the text contains, and defaults to remote.
				if (s.substring(6, 10).equals("فعال")) {
					mshDevice.putValue("arm", "on");
				} else {
					mshDevice.putValue("arm", "off");
				}
				// armInfo is the text between the first and second colon; without a colon this
				// throws after arm has already been written.
				mshDevice.putValue("armInfo", s.split(":")[1]);
				if (s.indexOf("اس ام اس") != -1) {
					mshDevice.putValue("armType", "sms");
				} else if (s.indexOf("تماس") != -1) {
					mshDevice.putValue("armType", "call");
				} else {
					mshDevice.putValue("armType", "remote");
				}
				msg = s;

			} else if (s.startsWith("z")) {
				// This is reached only after the zone1 and Persian keyword tests. Character 1 is
				// the zone, so "z3:open" stores "open" under Z3.
				String tmp = s.substring(1, 2);
				mshDevice.putValue("Z" + tmp, s.split(":")[1]);
				msg = "زون " + tmp + " " + s.split(":")[1];
			}

			else if (s.startsWith("ma")) {
				// Stores the text after the first colon under MA, as the "message is" branch does;
				// the returned label also includes the literal "ma".
				String tmp = s.substring(0, 2);
				mshDevice.putValue("MA", s.split(":")[1]);
				msg = "تریگر " + tmp + " " + s.split(":")[1];
			} else if (s.startsWith("system is")) {
				msg = "دزدگیر ";
				if (s.indexOf("disarm") != -1) {
					mshDevice.putValue("arm", "off");
					msg = msg + "غیر فعال ";
				} else {
					mshDevice.putValue("arm", "on");
					msg = msg + " فعال ";
				}
				if (s.indexOf("sms") != -1) {
					mshDevice.putValue("armType", "sms");
					msg = msg + "پیامک";
					mshDevice.putValue("armInfo", s.split(":")[1]);
				} else if (s.indexOf("call") != -1) {
					mshDevice.putValue("armType", "call");
					msg = msg + "تماس";
					mshDevice.putValue("armInfo", s.split(":")[1]);
				} else if (s.indexOf("remot") != -1) {
					mshDevice.putValue("armType", "remote");
					msg = msg + "ریموت";
					// Remote arming stores the piece after the second "remot"; with fewer than two
					// occurrences this throws after arm and armType are written. If none of sms,
					// call or remot appears, only arm is stored.
					mshDevice.putValue("armInfo", s.split("remot")[2]);
				}
			}

			else if (s.startsWith("system")) {
				String[] atmp = s.split(":");
				String tmp;

				// Seven-field layout. Field 1 is read from character 1, so " armed" yields "arm"
				// while " disarmed" yields "dis" and counts as not armed.
				if (atmp.length == 7) {

					tmp = atmp[1].substring(1, 4);
					msg = "";
					if (tmp.equals("arm")) {
						msg = msg + "دزدگیر فعال\n\r";
						mshDevice.putValue("arm", "on");
					} else {
						msg = msg + "دزدگیر غیرفعال\n\r";
						mshDevice.putValue("arm", "off");
					}

					// The text after the first "by " starts with c for call, s for sms, or
					// anything else for remote, and its characters from 1 up to the first space
					// become armInfo. Example: "by c12 rest" gives armType call and armInfo "12".
					tmp = s.split("by ")[1];
					if (tmp.indexOf('c') == 0) {
						mshDevice.putValue("armType", "call");
						msg = msg + "با تماس\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					} else if (tmp.indexOf('s') == 0) {
						mshDevice.putValue("armType", "sms");
						msg = msg + "با اس ام اس\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					} else {
						mshDevice.putValue("armType", "remote");
						msg = msg + "با  ریموت\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					}

					// Each on/off field is read at characters 1-2, so " on" counts as on and any
					// other text, including " off", counts as off; here they are fields 2 to 5.
					if (atmp[2].substring(1, 3).equals("on")) {
						msg = msg + "برق وصل\n\r";
						mshDevice.putValue("power", "on");
					} else {
						msg = msg + "برق قطع\n\r";
						mshDevice.putValue("power", "off");
					}

					if (atmp[3].substring(1, 3).equals("on")) {
						msg = msg + "خط تلفن وصل\n\r";
						mshDevice.putValue("line", "on");
					} else {
						msg = msg + "خط تلفن قطع\n\r";
						mshDevice.putValue("line", "off");
					}

					if (atmp[4].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 1 فعال\n\r";
						mshDevice.putValue("r1", "on");
					} else {
						msg = msg + "خروجی 1 غیر فعال\n\r";
						mshDevice.putValue("r1", "off");
					}

					if (atmp[5].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 2 فعال\n\r";
						mshDevice.putValue("r2", "on");
					} else {
						msg = msg + "خروجی 2 غیرفعال\n\r";
						mshDevice.putValue("r2", "off");
					}

				} else {
					// Other field counts use the same arm test, but find the source by searching
					// field 1 for sms or call, and take armInfo from field 2 up to its first
					// space.
					tmp = atmp[1].substring(1, 4);
					msg = "";

					if (tmp.equals("arm")) {
						msg = msg + "دزدگیر فعال\n\r";
						mshDevice.putValue("arm", "on");
					} else {
						msg = msg + "دزدگیر غیرفعال\n\r";
						mshDevice.putValue("arm", "off");
					}

					tmp = atmp[1];
					if (tmp.indexOf("sms") != -1) {
						msg = msg + "با اس ام اس\n\r";
						mshDevice.putValue("armType", "sms");
					} else if (tmp.indexOf("call") != -1) {
						msg = msg + "با تماس\n\r";
						mshDevice.putValue("armType", "call");
					} else {
						msg = msg + "با ریموت\n\r";
						mshDevice.putValue("armType", "remote");
					}

					tmp = atmp[2];
					tmp = tmp.substring(0, tmp.indexOf(" "));
					mshDevice.putValue("armInfo", tmp);

					// The on/off fields sit one position later here, at 3 to 6, because field 2
					// holds armInfo.
					if (atmp[3].substring(1, 3).equals("on")) {
						msg = msg + "برق وصل\n\r";
						mshDevice.putValue("power", "on");
					} else {
						msg = msg + "برق قطع\n\r";
						mshDevice.putValue("power", "off");
					}

					if (atmp[4].substring(1, 3).equals("on")) {
						msg = msg + "خط تلفن وصل\n\r";
						mshDevice.putValue("line", "on");
					} else {
						msg = msg + "خط تلفن قطع\n\r";
						mshDevice.putValue("line", "off");
					}

					if (atmp[5].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 1 فعال\n\r";
						mshDevice.putValue("r1", "on");
					} else {
						msg = msg + "خروجی 1 غیر فعال\n\r";
						mshDevice.putValue("r1", "off");
					}

					if (atmp[6].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 2 فعال\n\r";
						mshDevice.putValue("r2", "on");
					} else {
						msg = msg + "خروجی 2 غیرفعال\n\r";
						mshDevice.putValue("r2", "off");
					}
				}
			}

			else if (s.startsWith("relay")) {
				// Character 5 is the relay number. tmp starts as the first six characters, for
				// example "relay2", and is kept only when the text contains neither on nor off. No
				// value is stored for relay replies.
				msg = "خروجی " + s.substring(5, 6);
				String tmp = s.substring(0, 6);
				if (s.indexOf("on") != -1) {
					tmp = "فعال";
				} else if (s.indexOf("off") != -1) {
					tmp = "غیر فعال";
				}
				// Tested last because "on/off" contains both "on" and "off"; it overrides either
				// earlier result with the momentary label.
				if (s.indexOf("on/off") != -1) {
					tmp = "لحظه ای";
				}
				msg = msg + tmp + " است";

			} else if ((s.startsWith("s0:")) || (s.startsWith("sa "))
					|| (s.startsWith("g0:")) || (s.startsWith("ga "))
					|| (s.startsWith("l0:")) || (s.startsWith("la "))) {

				// Line breaks become spaces so that the listing splits on colons alone.
				String s1 = s.replace('\r', ' ').replace('\n', ' ');

				msg = "";
				// The appended space makes the last field one character longer before the
				// two-character cut below. Example: "s0:111", a newline and "s1:222" becomes
				// "s0:111 s1:222 " and splits into "s0", "111 s1" and "222 ".
				String[] atmp = (s1 +" ").split(":");
				String tmp;
				
				String code = "";
				// Both prefix forms map to the same key family: s gives SA, g gives GA, and l
				// gives LA.
				if ((s.substring(0, 3).equals("s0:")) || (s.substring(0, 3).equals("sa ")))
					code = "SA";
				if (s.substring(0, 3).equals("g0:") || (s.substring(0, 3).equals("ga ")))
					code = "GA";
				if (s.substring(0, 3).equals("l0:") || (s.substring(0, 3).equals("la ")))
					code = "LA";

				for (int i = 0; i < atmp.length-1; i++) {

					tmp = atmp[i + 1];
					// For entries 0 to 8 the last two characters are cut, so "111 s1" becomes "111
					// " and is stored as "111" under SA0. From entry 9 on, the whole field is
					// kept. Fields of two characters or fewer become empty.
					if(tmp.length()>2 && i<9)
						tmp = tmp.substring(0, tmp.length() - 2);
					else if (tmp.length()>2)
						tmp = tmp.substring(0, tmp.length() );
					else
						tmp = "";
					
					// Anything from "triger" onward is dropped before storing.
					tmp = tmp.split("triger")[0];
					
					msg = msg + "\n\r "+i+ " : "+tmp;

					// PhoneDate is rewritten on every entry, so it ends up holding the time of the
					// last entry stored.
					mshDevice.putValue("PhoneDate",
							new Timestamp(new Date().getTime()).toString());
					mshDevice.putValue(code + i, tmp.trim());
				}

			} else if ((s.startsWith("sa")) || (s.startsWith("ga"))
					|| (s.startsWith("la"))) {
				String tmp;
				// Compact single-entry form: characters 0-1 choose the key family, character 2 the
				// entry number, and the value starts at character 5. Example: "sa3 : abc" stores
				// "abc" under SA3 and returns "SA3:abc". Texts starting "sa " were already taken
				// by the listing branch.
				tmp = s.substring(0, 2);
				String code = "";
				if (tmp.equals("sa"))
					code = "SA";
				if (tmp.equals("ga"))
					code = "GA";
				if (tmp.equals("la"))
					code = "LA";

				tmp = s.substring(5).trim();

				msg = code + s.substring(2, 3) + ":" + tmp;
				mshDevice.putValue(code + s.substring(2, 3), tmp);

			}

			else if (s.startsWith("triger")) {
				msg = "";
				String[] atmp = s.split(":");
				String tmp;
				int i;
				// Fields 1 to 4 are read at characters 1-3 into in1..in4: " off" stores the
				// inactive label, and anything else stores the active one.
				for (i = 0; i < 4; i++) {
					if (atmp[i + 1].substring(1, 4).equals("off"))
						tmp = "غیر فعال";
					else
						tmp = "فعال";
					msg = msg + "\n\r تریگر " + (i + 1) + " : " + tmp + " است.";
					mshDevice.putValue("in" + String.valueOf(i + 1), tmp);
				}

				// Field 5 goes to in6 and field 6 to in7, each reported with the line and power
				// wording used for those keys above.
				if (atmp[5].substring(1, 4).equals("off"))
					tmp = "قطع";
				else
					tmp = "وصل";
				mshDevice.putValue("in6", tmp);
				msg = msg + "\n\r خط : " + tmp + " است.";

				if (atmp[6].substring(1, 4).equals("off"))
					tmp = "قطع";
				else
					tmp = "وصل";
				mshDevice.putValue("in7", tmp);
				msg = msg + "\n\r برق : " + tmp + " است.";

				// Field 7 is compared whole after trimming, so only exactly "disarm" clears arm;
				// any other value arms. in5 mirrors the arm state as a Persian label.
				if (atmp[7].trim().equals("disarm")) {
					tmp = "غیر فعال";
					mshDevice.putValue("in5", tmp);
					mshDevice.putValue("arm", "off");
				} else {
					tmp = "فعال";
					mshDevice.putValue("in5", tmp);
					mshDevice.putValue("arm", "on");
				}
				msg = msg + "\n\r دزدگیر : " + tmp + " است.";

			}

			else if (s.startsWith("r1")) {

				msg = "";

				// Split on '=': field i+1 begins with the state of relay i+1. Example: "r1=on
				// r2=off" gives "on r2", whose first three characters are stored trimmed as "on"
				// under r1, and then "off" under r2. A field shorter than three characters throws.
				String[] atmp = s.split("=");
				String tmp;
				int i;

				for (i = 0; i < 6; i++) {
					tmp = atmp[i + 1].substring(0, 3);
					mshDevice.putValue("r" + (i + 1), tmp.trim());
					// The untrimmed three characters are compared, so only an exact "off" counts
					// as inactive.
					if (tmp.equals("off"))
						tmp = "غیر فعال";
					else
						tmp = "فعال";
					msg = msg + "\n\r خروجی " + (i + 1) + " : " + tmp + " است.";
				}

				if (atmp[7].substring(1, 4).equals("arm")) {
					mshDevice.putValue("arm", "on");
					tmp = "فعال";
				} else {
					mshDevice.putValue("arm", "off");
					tmp = "غیر فعال";
				}

				msg = msg + "\n\r دزدگیر : " + tmp + " است.";

			}

			else if (s.startsWith("+csq")) {
				// Reads the digits from character 6 up to the comma. For "+csq: 17,0" that is 17,
				// which falls in the second band. Every test is strictly greater, so exactly 18 is
				// not the top band.
				Float Number = Float.parseFloat(s.substring(6).split(",")[0]);

				if (Number > 18) {
					msg = "آنتن دهی خیلی خوب";
				} else if (Number > 15) {
					msg = "آنتن دهی خوب";
				} else if (Number > 13) {
					msg = "آنتن دهی متوسط";
				} else if (Number > 10) {
					msg = "آنتن دهی ضعیف";
				} else if (Number > 5) {
					msg = "آنتن دهی خیلی ضعیف";
				} else {
					msg = "بدون آنتن";
				}

				// The parsed level is stored as a Float, together with the time it was read.
				mshDevice.putValue("Signal", Number);
				mshDevice.putValue("SignalDate", new Timestamp(new Date().getTime()).toString());

			}

			else if (s.startsWith("new pass")) {
				String tmp;
				// The password is exactly characters 10 to 13, so "new pass: 1234" yields "1234".
				tmp = s.substring(10, 14);
				mshDevice.putValue("password", tmp);

				msg = "کلمه عبور تغییر کرد";

			} else {

				// Fallback: a text containing "system" anywhere is read for an arm state, and
				// other texts may be kept as a credit reply.
				String[] atmp = s.split("system");

				String tmp;

				if (atmp.length > 1) {
					// Looks for dis or arm at characters 1-3 after "system", then at 4-6. Example:
					// "alarm system disarmed" finds "dis" at once, while "alarm system is armed"
					// finds "is " first and "arm" on the second try. If neither matches, nothing
					// is stored and msg stays the cleaned input.
					tmp = atmp[1].substring(1, 4);

					if (tmp.equals("dis")) {
						mshDevice.putValue("arm", "off");
						mshDevice.putValue("in5", "غیر فعال");
						msg = "دزدگیر غیرفعال";
					} else if (tmp.equals("arm")) {
						mshDevice.putValue("arm", "on");
						mshDevice.putValue("in5", "فعال");
						msg = "دزدگیر فعال";
					} else {
						tmp = atmp[1].substring(4, 7);
						if (tmp.equals("dis")) {
							mshDevice.putValue("arm", "off");
							mshDevice.putValue("in5", "غیر فعال");
							msg = "دزدگیر غیرفعال";
						} else if (tmp.equals("arm")) {
							mshDevice.putValue("arm", "on");
							mshDevice.putValue("in5", "فعال");
							msg = "دزدگیر فعال";
						}
					}

				} else {
					// kept as a SIM credit reply only while ChargeSMSdate is still ahead
					java.sql.Date d1 = new java.sql.Date(System.currentTimeMillis() + 1000);

					java.sql.Date d2 = new java.sql.Date(
							mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));

					// d1 is one second ahead of now, and with no stored ChargeSMSdate the default
					// is the current time, which normally is not after d1. msg is the cleaned
					// input either way; only the ChargeDate and ChargeTXT writes depend on the
					// date.
					if (d2.after(d1)) {
						msg = s;
						mshDevice.putValue("ChargeDate", new Timestamp(new Date().getTime()).toString());
						mshDevice.putValue("ChargeTXT", msg);

					}
				}

			}

		} catch (Exception e) {

		}
		// After a swallowed exception this returns msg as it stood when the branch failed, which
		// can be a partly built label.
		return msg;
	}

	/**
	 * Parses a reply like getPersianText, but without trimming, and it tests prefixes with
	 * fixed-length substrings. A text shorter than a tested prefix throws at that test, the catch
	 * swallows it, and the lowercased input comes back as is; for example, "z1:x" fails the first
	 * five-character test. It has no message.zone, "message is" or ma branches, and it tests the
	 * Persian keyword, z and "system is" before power and line.
	 */
	public static String getPersianText_OLD(String rmsg, Context context,
			Intent intent) {
		String s = rmsg.toLowerCase();
		String msg =s;
		try {
			 if (s.substring(0, 5).equals("zone1")) {
				String[] atmp = s.split(":");
				msg ="";
				for (int i = 1; i <= 4; i++) {
					String tmp;
					if (atmp[i].substring(1, 3).equals("cl")) {
						tmp = "بسته";
					} else {
						tmp = "باز";
					}
					msg += "زون " + i + " " + tmp + "\n\r";
					mshDevice.putValue("in" + String.valueOf(i), tmp);
				}
			}

			else if (s.indexOf("دزد") != -1) {

				if (s.substring(6, 10).equals("فعال")) {
					mshDevice.putValue("arm", "on");
				} else {
					mshDevice.putValue("arm", "off");
				}
				mshDevice.putValue("armInfo", s.split(":")[1]);
				if (s.indexOf("اس ام اس") != -1) {
					mshDevice.putValue("armType", "sms");
				} else if (s.indexOf("تماس") != -1) {
					mshDevice.putValue("armType", "call");
				} else {
					mshDevice.putValue("armType", "remote");
				}
				msg = s;

			} else if (s.substring(0, 1).equals("z")) {
				String tmp = s.substring(1, 2);
				mshDevice.putValue("Z" + tmp, s.split(":")[1]);
				msg = "زون " + tmp + " " + s.split(":")[1];
			}

			else if (s.substring(0, 9).equals("system is")) {
				msg = "دزدگیر ";
				if (s.indexOf("disarm") != -1) {
					mshDevice.putValue("arm", "off");
					msg = msg + "غیر فعال ";
				} else {
					mshDevice.putValue("arm", "on");
					msg = msg + " فعال ";
				}
				if (s.indexOf("sms") != -1) {
					mshDevice.putValue("armType", "sms");
					msg = msg + "پیامک";
					mshDevice.putValue("armInfo", s.split(":")[1]);
				} else if (s.indexOf("call") != -1) {
					mshDevice.putValue("armType", "call");
					msg = msg + "تماس";
					mshDevice.putValue("armInfo", s.split(":")[1]);
				} else {
					mshDevice.putValue("armType", "remote");
					msg = msg + "ریموت";
					mshDevice.putValue("armInfo", s.split("remot")[2]);
				}
			}

			else if (s.indexOf("برق قطع") != -1||s.indexOf("disconnect power") != -1) {
				mshDevice.putValue("power", "off");
				msg = "برق قطع";
			}

			else if (s.indexOf("برق وصل") != -1||s.indexOf("connect power") != -1) {
				mshDevice.putValue("power", "on");
				msg = "برق وصل";
			}

			else if (s.indexOf("خط تلفن قطع") != -1||s.indexOf("disconnect line") != -1) {
				mshDevice.putValue("line", "off");
				msg = "خط تلفن قطع";
			}

			else if (s.indexOf("خط تلفن وصل") != -1||s.indexOf("connect line") != -1) {
				mshDevice.putValue("line", "on");
				msg = "خط تلفن وصل";
			}

			else {
				// Every remaining branch relies on the first six characters; shorter texts throw
				// here.
				String tmp = s.substring(0, 6);
				if (tmp.equals("system")) {
					String[] atmp = s.split(":");

					if (atmp.length == 7) {

						tmp = atmp[1].substring(1, 4);
						msg = "";
						if (tmp.equals("arm")) {
							msg = msg + "دزدگیر فعال\n\r";
							mshDevice.putValue("arm", "on");
						} else {
							msg = msg + "دزدگیر غیرفعال\n\r";
							mshDevice.putValue("arm", "off");
						}

						tmp = s.split("by ")[1];
						if (tmp.indexOf('c') == 0) {
							mshDevice.putValue("armType", "call");
							msg = msg + "با تماس\n\r";
							tmp = tmp.substring(1, tmp.indexOf(" "));
							msg = msg + tmp + "\n\r";
							mshDevice.putValue("armInfo", tmp);
						} else if (tmp.indexOf('s') == 0) {
							mshDevice.putValue("armType", "sms");
							msg = msg + "با اس ام اس\n\r";
							tmp = tmp.substring(1, tmp.indexOf(" "));
							msg = msg + tmp + "\n\r";
							mshDevice.putValue("armInfo", tmp);
						} else {
							mshDevice.putValue("armType", "remote");
							msg = msg + "با  ریموت\n\r";
							tmp = tmp.substring(1, tmp.indexOf(" "));
							msg = msg + tmp + "\n\r";
							mshDevice.putValue("armInfo", tmp);
						}

						if (atmp[2].substring(1, 3).equals("on")) {
							msg = msg + "برق وصل\n\r";
							mshDevice.putValue("power", "on");
						} else {
							msg = msg + "برق قطع\n\r";
							mshDevice.putValue("power", "off");
						}

						if (atmp[3].substring(1, 3).equals("on")) {
							msg = msg + "خط تلفن وصل\n\r";
							mshDevice.putValue("line", "on");
						} else {
							msg = msg + "خط تلفن قطع\n\r";
							mshDevice.putValue("line", "off");
						}

						if (atmp[4].substring(1, 3).equals("on")) {
							msg = msg + "خروجی 1 فعال\n\r";
							mshDevice.putValue("r1", "on");
						} else {
							msg = msg + "خروجی 1 غیر فعال\n\r";
							mshDevice.putValue("r1", "off");
						}

						if (atmp[5].substring(1, 3).equals("on")) {
							msg = msg + "خروجی 2 فعال\n\r";
							mshDevice.putValue("r2", "on");
						} else {
							msg = msg + "خروجی 2 غیرفعال\n\r";
							mshDevice.putValue("r2", "off");
						}

					} else {
						tmp = atmp[1].substring(1, 4);
						msg = "";

						if (tmp.equals("arm")) {
							msg = msg + "دزدگیر فعال\n\r";
							mshDevice.putValue("arm", "on");
						} else {
							msg = msg + "دزدگیر غیرفعال\n\r";
							mshDevice.putValue("arm", "off");
						}

						tmp = atmp[1];
						if (tmp.indexOf("sms") != -1) {
							msg = msg + "با اس ام اس\n\r";
							mshDevice.putValue("armType", "sms");
						} else if (tmp.indexOf("call") != -1) {
							msg = msg + "با تماس\n\r";
							mshDevice.putValue("armType", "call");
						} else {
							msg = msg + "با ریموت\n\r";
							mshDevice.putValue("armType", "remote");
						}

						tmp = atmp[2];
						tmp = tmp.substring(0, tmp.indexOf(" "));
						mshDevice.putValue("armInfo", tmp);

						if (atmp[3].substring(1, 3).equals("on")) {
							msg = msg + "برق وصل\n\r";
							mshDevice.putValue("power", "on");
						} else {
							msg = msg + "برق قطع\n\r";
							mshDevice.putValue("power", "off");
						}

						if (atmp[4].substring(1, 3).equals("on")) {
							msg = msg + "خط تلفن وصل\n\r";
							mshDevice.putValue("line", "on");
						} else {
							msg = msg + "خط تلفن قطع\n\r";
							mshDevice.putValue("line", "off");
						}

						if (atmp[5].substring(1, 3).equals("on")) {
							msg = msg + "خروجی 1 فعال\n\r";
							mshDevice.putValue("r1", "on");
						} else {
							msg = msg + "خروجی 1 غیر فعال\n\r";
							mshDevice.putValue("r1", "off");
						}

						if (atmp[6].substring(1, 3).equals("on")) {
							msg = msg + "خروجی 2 فعال\n\r";
							mshDevice.putValue("r2", "on");
						} else {
							msg = msg + "خروجی 2 غیرفعال\n\r";
							mshDevice.putValue("r2", "off");
						}

					}

				} else if (s.substring(0, 5).equals("relay")) {
					msg = "خروجی " + s.substring(5, 6);
					// tmp still holds the first six characters from the test above, so with
					// neither on nor off the relay name itself is appended.
					if (s.indexOf("on") != -1) {
						tmp = "فعال";
					} else if (s.indexOf("off") != -1) {
						tmp = "غیر فعال";
					}
					if (s.indexOf("on/off") != -1) {
						tmp = "لحظه ای";
					}
					msg = msg + tmp + " است";
				} else {

					String tmp1 = s.substring(0, 3);
					String code = "";
					if (tmp1.equals("s0:"))
						code = "SA";
					if (tmp1.equals("g0:"))
						code = "GA";
					if (tmp1.equals("l0:"))
						code = "LA";

					// The listing form is recognized only by the colon prefixes. No space is
					// appended before splitting, and every entry, including entries 9 and above,
					// loses its last two characters.
					if (!code.equals("")) {
						String s1 = s.replace('\r', ' ').replace('\n', ' ');

						msg = "";
						String[] atmp = s1.split(":");

						for (int i = 0; i < atmp.length - 1; i++) {
							tmp = atmp[i + 1];
							if (tmp.length() > 2)
								tmp = tmp.substring(0, tmp.length() - 2);
							else
								tmp = "";
							tmp = tmp.split("triger")[0];
							msg = msg + "\n\r " + i + " : " + tmp;

							mshDevice.putValue("PhoneDate", new Timestamp(new Date().getTime()).toString());
							mshDevice.putValue(code + i, tmp.trim());
						}

					} else {
						// Single-entry form keyed by the first two characters, with the value
						// taken from character 5 as in getPersianText.
						tmp1 = s.substring(0, 2);
						code = "";
						if (tmp1.equals("sa"))
							code = "SA";
						if (tmp1.equals("ga"))
							code = "GA";
						if (tmp1.equals("la"))
							code = "La";

						if (!code.equals("")) {
							tmp = s.substring(5).trim();

							msg = code + s.substring(2, 3) + ":" + tmp;
							mshDevice.putValue(code + s.substring(2, 3), tmp);
						} else if (s.substring(0, 6).equals("triger")) {
							msg = "";
							String[] atmp = s.split(":");
							int i;
							for (i = 0; i < 4; i++) {
								if (atmp[i + 1].substring(1, 4).equals("off"))
									tmp = "غیر فعال";
								else
									tmp = "فعال";
								msg = msg + "\n\r تریگر " + (i + 1) + " : "
										+ tmp + " است.";
								mshDevice
										.putValue("in" + String.valueOf(i + 1),
												tmp);
							}

							if (atmp[5].substring(1, 4).equals("off"))
								tmp = "قطع";
							else
								tmp = "وصل";
							mshDevice.putValue("in6", tmp);
							msg = msg + "\n\r خط : " + tmp + " است.";

							if (atmp[6].substring(1, 4).equals("off"))
								tmp = "قطع";
							else
								tmp = "وصل";
							mshDevice.putValue("in7", tmp);
							msg = msg + "\n\r برق : " + tmp + " است.";

							if (atmp[7].trim().equals("disarm")) {
								tmp = "غیر فعال";
								mshDevice.putValue("in5", tmp);
								mshDevice.putValue("arm", "off");
							} else {
								tmp = "فعال";
								mshDevice.putValue("in5", tmp);
								mshDevice.putValue("arm", "on");
							}

							msg = msg + "\n\r دزدگیر : " + tmp + " است.";

						}

						else if (s.substring(0, 2).equals("r1")) {
							msg = "";

							String[] atmp = s.split("=");
							int i;

							for (i = 0; i < 6; i++) {
								tmp = atmp[i + 1].substring(0, 3);
								mshDevice.putValue("r" + (i + 1), tmp.trim());
								if (tmp.equals("off"))
									tmp = "غیر فعال";
								else
									tmp = "فعال";
								msg = msg + "\n\r خروجی " + (i + 1) + " : "
										+ tmp + " است.";
							}

							if (atmp[7].substring(1, 4).equals("arm")) {
								mshDevice.putValue("arm", "on");
								tmp = "فعال";
							} else {
								mshDevice.putValue("arm", "off");
								tmp = "غیر فعال";
							}

							msg = msg + "\n\r دزدگیر : " + tmp + " است.";

						}

						else if (s.substring(0, 4).equals("+csq")) {
							// Reads exactly characters 6 and 7, so "+csq: 17,0" gives 17, while a
							// one-digit level such as "+csq: 7,0" yields "7," and fails to parse.
							Float Number = Float.parseFloat(s.substring(6, 8));

							if (Number > 18) {
								msg = "آنتن دهی خیلی خوب";
							} else if (Number > 15) {
								msg = "آنتن دهی خوب";
							} else if (Number > 13) {
								msg = "آنتن دهی متوسط";
							} else if (Number > 10) {
								msg = "آنتن دهی ضعیف";
							} else if (Number > 5) {
								msg = "آنتن دهی خیلی ضعیف";
							} else {
								msg = "بدون آنتن";
							}

							mshDevice.putValue("Signal", Number);
							mshDevice.putValue("SignalDate",
									new Timestamp(new Date().getTime())
											.toString());

						}

						else if (s.substring(0, 8).equals("new pass")) {
							tmp = s.substring(10, 14);
							mshDevice.putValue("password", tmp);

							msg = "کلمه عبور تغییر کرد";

						} else {

							String[] atmp = s.split("system");

							if (atmp.length > 1) {
								tmp = atmp[1].substring(1, 4);

								if (tmp.equals("dis")) {
									mshDevice.putValue("arm", "off");
									mshDevice.putValue("in5", "غیر فعال");
									msg = "دزدگیر غیرفعال";
								} else if (tmp.equals("arm")) {
									mshDevice.putValue("arm", "on");
									mshDevice.putValue("in5", "فعال");
									msg = "دزدگیر فعال";
								} else {
									tmp = atmp[1].substring(4, 7);
									if (tmp.equals("dis")) {
										mshDevice.putValue("arm", "off");
										mshDevice.putValue("in5", "غیر فعال");
										msg = "دزدگیر غیرفعال";
									} else if (tmp.equals("arm")) {
										mshDevice.putValue("arm", "on");
										mshDevice.putValue("in5", "فعال");
										msg = "دزدگیر فعال";
									}
								}

							} else {
								// kept as a SIM credit reply only while ChargeSMSdate is still ahead

								java.sql.Date d1 = new java.sql.Date(
										System.currentTimeMillis() + 1000);

								java.sql.Date d2 = new java.sql.Date(
										mshDevice.getValue("ChargeSMSdate",
												System.currentTimeMillis()));

								if (d2.after(d1)) {
									msg = s;
									mshDevice.putValue("ChargeDate",
											new Timestamp(
													new Date().getTime())
													.toString());
									mshDevice.putValue("ChargeTXT", msg);

								}
							}

						}

					}
				}

			}

		} catch (Exception e) {

		}
		// After a swallowed exception this returns msg at its last assigned value.
		return msg;
	}

	
}
