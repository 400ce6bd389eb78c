/*
 * Tests card verification: from the tip that follows a login, a camera photo goes through the crop
 * into the card view and is uploaded, after which the app starts SearchActivity and closes the
 * card screen. mountSdCard, answerWithPicture and find are shared with RegisterTest.
 * answerWithPicture must follow the tap that starts the camera or crop request, because it takes
 * the next request started for a result.
 */
package com.drarinia.peng.login;

import static com.drarinia.peng.login.RegisterTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinia.peng.AppDriver;
import com.drarinia.peng.R;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.activity.SetupHubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CardVerifyTest {
	private final AppDriver app = new AppDriver();

	@Test
	public void businessCardPhotoIsCroppedAndUploaded() throws Exception {
		mountSdCard();
		MailVerifyTest.tipAfterLogin(app, "13900000703").findViewById(R.id.tip_btn_card).performClick();
		CardActivity card = (CardActivity) app.next(5000);
		card.findViewById(R.id.card_iv_card).performClick();
		// Tapping the card image shows the in-screen bottom menu.
		assertEquals(View.VISIBLE, card.bottomDialog.getVisibility());
		find(card.bottomDialog, "拍一张").performClick();
		// The camera request and then the crop request are answered in that order, each with a
		// fresh picture.
		answerWithPicture(card, MediaStore.ACTION_IMAGE_CAPTURE);
		answerWithPicture(card, "com.android.camera.action.CROP");
		assertNotNull(((ImageView) card.findViewById(R.id.card_iv_card)).getDrawable());
		// The mask over the card goes away once a picture is set.
		assertEquals(View.GONE, card.maskView.getVisibility());
		card.findViewById(R.id.card_btn_pic).performClick();
		assertTrue(toast(app, "图片上传成功"));
		// -1 means the started intent carries no flag extra.
		MailVerifyTest.assertStarted(app, SearchActivity.class, -1);
		assertTrue(card.isFinishing());
	}

	/** An SD card; Android (target SDK < 30) hands a camera's file:// output to MediaStore's scan: keep the file. */
	static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creates the scanner provider under MediaStore's authority.
		Robolectric.buildContentProvider(SetupHubTest.MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/** Answers the next startActivityForResult (of that action) with a picture at the Uri it gave. */
	static void answerWithPicture(Activity activity, String action) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Checking the action catches a request answered out of order.
		assertEquals(action, request.intent.getAction());
		// Takes the same request off the list of started activities too, so later checks of the
		// next started screen skip it.
		assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
		Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 60x40 image to the path the request gave, where the app will read it.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** The first view of that class, or showing that text. */
	static View find(View view, Object classOrText) {
		// classOrText is either a Class, matched by instance, or a label, matched against a
		// TextView's text; the search is depth first, so the first match in tree order wins.
		if (classOrText instanceof Class ? ((Class<?>) classOrText).isInstance(view)
				: view instanceof TextView && classOrText.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// A view that is not a group ends the loop at once, since it has no children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), classOrText);
			if (found != null) {
				return found;
			}
		}
		// null when no view in the tree matches.
		return null;
	}
}
