package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as its user does: the home screen, the setup and sign-in, and each screen the app starts. */
abstract class AppFlow {
	static final String PASSWORD = "secret";
	MainActivity home;

	@Before
	public void startApp() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void closeDatabase() {
		Database.Close();
	}

	/** The intent of the screen that the given one started last. */
	static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that the given one started last, created as Android creates it. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it for one. */
	static void returnTo(Activity parent, Activity finished) {
		shadowOf(parent).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Android resumes the screen that a finished one returns to. */
	static void resume(Activity screen) {
		new Instrumentation().callActivityOnResume(screen);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The user taps the field and types. */
	static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	static void choose(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The user answers the latest alert with its positive button. */
	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	/** First run: My Data and the setup's three pages, whose Finish opens the personal folders. */
	Setup01 runSetup() {
		click(home, R.id.dataButton);
		Setup01 setup = next(home, Setup01.class);
		click(setup, R.id.continueButton);
		type(setup, R.id.password, PASSWORD);
		choose(setup, R.id.question1, 1);
		type(setup, R.id.answer1, "Rover");
		choose(setup, R.id.question2, 2);
		type(setup, R.id.answer2, "Elm Street");
		click(setup, R.id.continueButton);
		click(setup, R.id.finishButton);
		return setup;
	}

	/** First run: the setup, then the first person (Self) as the folders make the user enter it. */
	PersonalInfoList firstRun(String firstName, String lastName) {
		PersonalInfoList folders = next(runSetup(), PersonalInfoList.class);
		PersonalInfo person = next(folders, PersonalInfo.class);
		PersonalInfoEdit edit = next(person, PersonalInfoEdit.class);
		type(edit, R.id.firstName, firstName);
		type(edit, R.id.lastName, lastName);
		click(edit, R.id.RightTitlebarButton);
		returnTo(person, edit);
		person.onBackPressed();
		returnTo(folders, person);
		folders.onBackPressed();
		MainActivity.securityReset();
		return folders;
	}

	/** A later run: My Data and the password dialog open the personal folders. */
	PersonalInfoList signIn() {
		click(home, R.id.dataButton);
		Dialog login = dialog();
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.loginButton).performClick();
		idle();
		return next(home, PersonalInfoList.class);
	}
}
