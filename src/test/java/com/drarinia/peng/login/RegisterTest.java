/*
 * Tests sign-up from the login screen through the captcha, profile, industry and mail steps, then
 * logs the new account in, checks the profile the server saved, and checks that a phone already
 * taken is reported. Two shorter tests cover an album pick that hands a Uri back for the avatar,
 * and the industry spinner when the dictionary holds no industry rows. It reuses CardVerifyTest's
 * camera helpers and mountSdCard, and its toast and type helpers are shared with the other login
 * tests.
 */
package com.drarinia.peng.login;

import static com.drarinia.peng.login.CardVerifyTest.answerWithPicture;
import static com.drarinia.peng.login.CardVerifyTest.find;
import static com.drarinia.peng.login.CardVerifyTest.mountSdCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.TestServer;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.ManagementActivity;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void registerWithProfileAndIndustryThenLogIn() throws Exception {
		// No @Before here, so this test starts the server itself.
		TestServer.start();
		mountSdCard();
		String phone = "13900000601";
		open(LoginActivity.class).findViewById(R.id.login_tv_register).performClick();
		Activity register = app.next(5000);
		type(register, R.id.register_et_phone, phone);
		Button getCode = register.findViewById(R.id.register_btn_getcaptcha);
		getCode.performClick();
		// The code exists on the server only once the app's request has reached it.
		assertTrue(app.runUntil(() -> TestServer.backend().smsCode(phone, "1") != null, 10000));
		// The label counts down from a value in the fifties, so "5" followed by one digit means
		// the countdown has just started.
		assertTrue(app.runUntil(() -> getCode.getText().toString().matches("重新发送\\(5\\ds\\)"), 3000));
		assertFalse(getCode.isEnabled());
		// a wrong code: the server refuses it and the screen stays
		type(register, R.id.register_et_captcha, "000");
		type(register, R.id.register_et_pass, "secret1");
		register.findViewById(R.id.register_btn_next).performClick();
		assertTrue(toast(app, "注册失败，请重新注册"));
		// Now the code the server actually issued.
		type(register, R.id.register_et_captcha, TestServer.backend().smsCode(phone, "1"));
		register.findViewById(R.id.register_btn_next).performClick();

		// profile: avatar from the camera through the crop, name, birthday, sex
		Activity profile = app.next(10000);
		// The head image opens the bottom menu.
		profile.findViewById(R.id.profile_iv_head).performClick();
		find(profile.findViewById(R.id.profile_dialogButtom), "拍一张").performClick();
		answerWithPicture(profile, MediaStore.ACTION_IMAGE_CAPTURE);
		answerWithPicture(profile, "com.android.camera.action.CROP");
		type(profile, R.id.profile_et_name, "小新");
		TextView age = profile.findViewById(R.id.profile_tv_age);
		age.performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(1992, 4, 20);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The field is filled after the dialog's listener runs, hence the wait.
		assertTrue(app.runUntil(() -> "1992-05-20".equals(age.getText().toString()), 3000));
		// This row is saved as sex 0, as the profile check below shows.
		profile.findViewById(R.id.profile_rl_weman).performClick();
		profile.findViewById(R.id.profile_btn_next).performClick();

		// industry, company, post, school; next uploads the profile through MailActivity (flag 0)
		IndustryActivity industry = (IndustryActivity) app.next(5000);
		((Spinner) industry.findViewById(R.id.industry_spinn)).setSelection(2);
		String chosen = industry.options[2];
		assertTrue(app.runUntil(() -> chosen.equals(industry.selectedIndustry), 3000));
		type(industry, R.id.industry_et_company, "Acme");
		type(industry, R.id.industry_et_post, "工程师");
		type(industry, R.id.industry_et_school, "北大");
		industry.findViewById(R.id.industry_btn_next).performClick();
		MailActivity mail = (MailActivity) app.next(5000);
		// MailActivity shows a progress dialog while the profile uploads; the test waits for it to
		// close.
		assertTrue(app.runUntil(() -> !mail.progressDialog.isShowing(), 10000));
		// "later" in registration closes every tracked screen
		mail.findViewById(R.id.mail_btn_no).performClick();
		assertTrue(mail.isFinishing() && industry.isFinishing() && profile.isFinishing());

		// the new account logs in, with the profile the server saved
		assertEquals(ManagementActivity.class, app.login(phone, "secret1").getClass());
		UserManager u = UserManager.getInstance();
		// The saved profile comes back in this order, with the birthday extended by a midnight
		// time.
		assertEquals("小新 0 1992-05-20 00:00:00 Acme 工程师 北大 " + chosen, u.getNick() + " " + u.getSex() + " "
				+ u.getBirthday() + " " + u.getCompany() + " " + u.getTitle() + " " + u.getSchool() + " " + u.getIndustry());
		// The avatar URL set after login points at the server's image folder.
		assertTrue(Constants.ICON_URL.startsWith("http://api.chatapp.example/img/"));

		// the phone is taken now: the code button says so and can be tapped again for another phone
		Activity again = open(RegisterActivity.class);
		type(again, R.id.register_et_phone, phone);
		Button getCodeAgain = again.findViewById(R.id.register_btn_getcaptcha);
		getCodeAgain.performClick();
		assertTrue(toast(app, "该手机号已经注册过"));
		// After the refusal the button is back to its first label and enabled, so another phone
		// can be tried.
		assertEquals("获取验证码", getCodeAgain.getText().toString());
		assertTrue(getCodeAgain.isEnabled());
	}

	@Test
	public void albumPickerThatHandsThePictureBackSetsTheAvatar() throws Exception {
		Activity profile = open(ProfileActivity.class);
		profile.findViewById(R.id.profile_iv_head).performClick();
		find(profile.findViewById(R.id.profile_dialogButtom), "相册选择照片").performClick();
		// the picker leaves the crop output alone and returns the chosen picture's Uri
		File picked = File.createTempFile("picked", ".png");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
		Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		profile.findViewById(R.id.profile_btn_next).performClick();
		// The name-required toast shows that the screen got past the avatar step to its form
		// checks.
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void industryScreenWithoutIndustryRowsOffersOnlyThePlaceholder() {
		// Removes every industry row from the dictionary table.
		PengDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).execute("delete from t_dict where name='industry'");
		Spinner spinner = open(IndustryActivity.class).findViewById(R.id.industry_spinn);
		// Only the placeholder entry is left.
		assertEquals(1, spinner.getCount());
	}

	private Activity open(Class<? extends Activity> screen) {
		// Opens a screen directly, without the screens that usually lead to it.
		return app.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static boolean toast(AppDriver app, String text) {
		// Waits up to 10000 because most toasts follow a server reply.
		return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
