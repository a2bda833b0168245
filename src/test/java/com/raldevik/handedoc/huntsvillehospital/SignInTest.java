/*
 * Checks the password flow around the home screen: the sign-in dialog with empty, wrong and right
 * passwords, and staying signed in until leaving. It also covers recovery through two security
 * questions, changing the password on its own screen, and logout. Alerts, dialogs and started
 * activities are read back after each click, with idle run after dialog buttons so their handlers
 * have finished.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppFlow {
	/** The user comes back to the home screen (Robolectric does not resume it when a screen above it closes). */
	void backHome() {
		home.onResume();
	}

	/**
	 * Types the password and taps login, then idles so any alert or started activity is in place
	 * before checks.
	 */
	static void login(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.loginButton).performClick();
		idle();
	}

	/**
	 * Types into the given field and taps done; serves both the question dialog and the
	 * password-check dialog.
	 */
	static void answer(Dialog dialog, int field, String text) {
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(R.id.doneButton).performClick();
		idle();
	}

	@Test
	public void laterRunsAskThePasswordOnceUntilTheUserLeaves() {
		firstRun("Ann", "Lee");
		backHome();
		click(home, R.id.dataButton);
		Dialog login = dialog();
		// An empty password does nothing: no alert and no new screen.
		login(login, "");
		assertNull(alertMessage());
		assertNull(shadowOf(home).getNextStartedActivity());
		login(login, "wrong");
		assertEquals(home.getString(R.string.InvalidPassword), alertMessage());
		assertNull(shadowOf(home).getNextStartedActivity());
		login(login, PASSWORD);
		PersonalInfoList folders = next(home, PersonalInfoList.class);
		folders.onBackPressed();
		// Back home after leaving the folders, the next data tap shows no new dialog, since the
		// latest dialog is still the earlier one, and the folders open straight away.
		backHome();
		Dialog last = dialog();
		click(home, R.id.dataButton);
		assertSame(last, dialog());
		next(home, PersonalInfoList.class);
		// The other home buttons open their screens without asking either.
		click(home, R.id.emsButton);
		next(home, EmergencyMedicalServices.class);
		click(home, R.id.appointmentButton);
		next(home, SponsorContact.class);
	}

	@Test
	public void lostPasswordAsksBothQuestionsThenTellsThePassword() {
		firstRun("Ann", "Lee");
		click(home, R.id.dataButton);
		Dialog login = dialog();
		((CheckBox) login.findViewById(R.id.lostPassword)).setChecked(true);
		// With lost password checked, login takes an empty password field and asks the first
		// security question.
		login(login, "");
		Dialog question = dialog();
		String[] questions = home.getResources().getStringArray(R.array.SecurityQuestions);
		assertEquals(questions[1], ((TextView) question.findViewById(R.id.question)).getText().toString());
		answer(question, R.id.answer, "Cat");
		assertEquals(home.getString(R.string.IncorrectAnswer), alertMessage());
		// Answers match regardless of case: "rOVER" is accepted for the stored "Rover".
		answer(question, R.id.answer, "rOVER");
		question = dialog();
		assertEquals(questions[2], ((TextView) question.findViewById(R.id.question)).getText().toString());
		answer(question, R.id.answer, "Oak Street");
		assertEquals(home.getString(R.string.IncorrectAnswer), alertMessage());
		answer(question, R.id.answer, "elm street");
		// With both answers right, the alert quotes the password and the question dialog closes.
		assertEquals(home.getString(R.string.PasswordIs) + PASSWORD + "'", alertMessage());
		assertFalse(question.isShowing());
	}

	@Test
	public void passwordScreenChecksTheOldPasswordAndStoresTheNewOne() {
		firstRun("Ann", "Lee");
		PersonalInfoList folders = signIn();
		shadowOf(folders).clickMenuItem(R.id.password);
		Password screen = next(folders, Password.class);
		Dialog check = dialog();
		answer(check, R.id.password, "wrong");
		assertEquals(home.getString(R.string.InvalidPassword), alertMessage());
		answer(check, R.id.password, PASSWORD);
		// The right password fills the screen with the stored password, the first answer and
		// second question index 2.
		assertEquals(PASSWORD, ((EditText) screen.findViewById(R.id.password)).getText().toString());
		assertEquals("Rover", ((EditText) screen.findViewById(R.id.answer1)).getText().toString());
		assertEquals(2, ((Spinner) screen.findViewById(R.id.question2)).getSelectedItemPosition());
		type(screen, R.id.answer2, "");
		// A blank answer blocks saving with the complete-the-form alert.
		click(screen, R.id.RightTitlebarButton);
		assertEquals(home.getString(R.string.CompleteDialog), alertMessage());
		type(screen, R.id.password, "newer");
		type(screen, R.id.answer2, "Oak");
		new Instrumentation().callActivityOnStop(screen); // the user leaves the app and comes back
		resume(screen);
		// Typed values survive the stop and resume, and the save now closes the screen.
		click(screen, R.id.RightTitlebarButton);
		assertTrue(screen.isFinishing());
		// a later run
		MainActivity.securityReset();
		click(home, R.id.dataButton);
		Dialog login = dialog();
		// The old password is now refused, and the new one opens the folders.
		login(login, PASSWORD);
		assertEquals(home.getString(R.string.InvalidPassword), alertMessage());
		login(login, "newer");
		next(home, PersonalInfoList.class);
	}

	@Test
	public void logoutForgetsTheSignInAndShowsHome() {
		firstRun("Ann", "Lee");
		PersonalInfoList folders = signIn();
		shadowOf(folders).clickMenuItem(R.id.logout);
		Intent intent = shadowOf(folders).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// CLEAR_TOP returns to the existing home screen and drops the screens above it;
		// securitySet false records the sign-out.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(MainActivity.securitySet);
	}
}
