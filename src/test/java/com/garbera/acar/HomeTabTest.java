/*
 * Drives the home tab through Robolectric and checks what the user sees. It covers the promotion
 * of the day, the home keyword search, the around-me list and map, the slideshow, the back key and
 * exit dialog, offline and failed-request screens, GPS listener clean-up and background loading.
 * Every test starts from the main activity set up by AppTestBase and reads whichever activity is
 * on top through screen(), so each assertion depends on the clicks before it. Tests that change
 * the database or the connectivity shadow undo it in a finally block, so the change does not
 * outlive the test even when an assertion fails. The private helpers reduce views to plain strings
 * and ints (row texts, marker titles, one pixel, an alert title) so assertions compare simple
 * values.
 */
package com.garbera.acar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.taptwo.android.widget.ViewFlow;

/** The home tab: jobs 1-6 and 14-17 of JOBS.md, then the rules they rest on. */
public class HomeTabTest extends AppTestBase {
	/**
	 * The shown promotion text is trimmed before it is compared with this, because the view may
	 * carry surrounding whitespace.
	 */
	static final String NO_PROMO = "Il n'y a aucune promotion en cours pour le moment";
	/**
	 * The message of the dialog raised by the back key on the home screen itself, and never on a
	 * screen above it.
	 */
	static final String QUIT = "Souhaitez-vous quitter l'application?";
	/**
	 * The around-me list in its expected order: nearest first, with the shop that has no
	 * coordinates last. Job 17 indexes its pixel table in step with this list.
	 */
	static final List<String> CHEQUE_SHOPS = Arrays.asList("Boulangerie Saint-Maurice", "Déco du Pâquier",
			"Fromagerie du Lac", "Cave des Allobroges", "Boutique Élégance");

	/**
	 * Uses the decor view of the current screen's window, so findViewById reaches every view of
	 * whichever activity is on top.
	 */
	private View view() {
		return screen().getWindow().getDecorView();
	}

	/**
	 * A missing id gives a NullPointerException, and an id that is not a TextView gives a
	 * ClassCastException, rather than a failed assertion.
	 */
	private String text(int id) {
		return ((TextView) view().findViewById(id)).getText().toString();
	}

	/**
	 * Types into the home screen's own field, editText1, then presses OK. The Recherche screens
	 * use search_bar, so this helper only works on the home screen.
	 */
	private void search(String key) {
		((EditText) view().findViewById(R.id.editText1)).setText(key);
		click(view().findViewById(R.id.ok_button));
	}

	/** The rows of the shown list, each as its visible texts (name, address, distance). */
	private List<View> rows() {
		// Builds each row through the adapter with no convertView, so fresh views are inflated
		// instead of reading what the ListView laid out. settle() then lets any work those getView
		// calls posted finish before the rows are read.
		ListView list = (ListView) view().findViewById(R.id.list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
		settle();
		return rows;
	}

	/**
	 * Column 0 is the shop name and column 2 the distance label, as the tests below use them. Each
	 * text is trimmed.
	 */
	private List<String> rowTexts(int index) {
		List<String> out = new ArrayList<String>();
		for (View row : rows()) out.add(texts(row).get(index).trim());
		return out;
	}

	private List<String> markers() {
		return markerTitles((MapView) view().findViewById(R.id.mapview));
	}

	/** The centre pixel of the bitmap an ImageView shows. */
	private static int pixel(ImageView v) {
		// Reads a single pixel, so images are told apart by colour alone. The bitmap must be at
		// least 5×5 pixels, and the drawable must be a BitmapDrawable or the cast fails.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(4, 4);
	}

	private static String alertTitle() {
		// String.valueOf turns a missing title into "null" instead of throwing.
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void job1_startShowsFiveTabsWithHomeOpen() {
		TabWidget tabs = main.getTabHost().getTabWidget();
		List<String> titles = new ArrayList<String>();
		// A tab indicator may hold several TextViews, and addAll flattens them. The expected list
		// therefore needs exactly one text per tab.
		for (int i = 0; i < tabs.getTabCount(); i++) titles.addAll(texts(tabs.getChildTabViewAt(i)));
		assertEquals(Arrays.asList("Accueil", "Recherche", "Carte", "Bons plans", "Infos"), titles);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(screen() instanceof accueil_activity);
	}

	@Test
	public void job2_promotionOfTheDay() throws Exception {
		assertEquals("Fromagerie du Lac", text(R.id.name_text));
		assertEquals("Plateau raclette : -15 % pour deux personnes", text(R.id.promotion_text));
		// The colour is the one job 17 expects for the same image in the shop list.
		assertEquals(0xFFE6C83C, pixel((ImageView) view().findViewById(R.id.promo_img))); // boutique1.png
		try {
			// Copies every promotion into promo_backup and then blanks them all, so the relaunched
			// home screen finds none. The finally block copies them back by Id_item and drops the
			// backup.
			sql("CREATE TABLE promo_backup AS SELECT Id_item, promotion FROM item", "UPDATE item SET promotion = ''");
			relaunch();
			// With no promotion the name stays empty and the placeholder message is shown.
			assertEquals("", text(R.id.name_text));
			assertEquals(NO_PROMO, text(R.id.promotion_text).trim());
		} finally {
			sql("UPDATE item i SET promotion = (SELECT b.promotion FROM promo_backup b WHERE b.Id_item = i.Id_item)",
					"DROP TABLE promo_backup");
		}
	}

	@Test
	public void job3_tapOnPromotionOpensThatShop() {
		// The whole promotion layout takes the tap, not only its texts.
		click(view().findViewById(R.id.AbsoluteLayout02));
		assertTrue(screen() instanceof fiche_activity);
		assertEquals("Fromagerie du Lac", text(R.id.bar_name));
		// Checks only that the promotion appears somewhere on the sheet, not in which view.
		assertTrue(texts(view()).contains("Plateau raclette : -15 % pour deux personnes"));
	}

	@Test
	public void job4_keywordSearchFromHome() {
		search("luminaire");
		assertTrue(screen() instanceof search_home_activity);
		assertEquals(Arrays.asList("Déco du Pâquier", "Atelier Lumière"), rowTexts(0));
		// The map lists the own-position marker first, then the shops in the same order as the
		// list.
		assertEquals(Arrays.asList("Ma position", "Déco du Pâquier", "Atelier Lumière"), markers());
	}

	@Test
	public void job5_aroundMeListsChequeShopsNearestFirst() {
		// voir_poromo_btn opens the around-me screen.
		click(view().findViewById(R.id.voir_poromo_btn));
		assertTrue(screen() instanceof proximity_activity);
		assertEquals(CHEQUE_SHOPS, rowTexts(0));
		// Boutique Élégance has no coordinates: in the list only
		assertEquals(Arrays.asList("Ma position", "Boulangerie Saint-Maurice", "Déco du Pâquier", "Fromagerie du Lac",
				"Cave des Allobroges"), markers());
	}

	@Test
	public void job6_slideshowStartsAtFiveAndFlings() {
		// The flow starts at item 5, and its indicator shows 10 positions. The indicator's count
		// and position are private fields read by reflection, so renaming them breaks this test.
		ViewFlow flow = (ViewFlow) view().findViewById(R.id.viewflow);
		View indicator = view().findViewById(R.id.viewflowindic);
		assertEquals(5, flow.getSelectedItemPosition());
		ImageView slide = (ImageView) flow.getSelectedView().findViewById(R.id.imgView);
		assertEquals(R.drawable.slider1, shadowOf(slide.getDrawable()).getCreatedFromResId());
		assertEquals(10, (int) ReflectionHelpers.getField(indicator, "count"));
		assertEquals(5, (int) ReflectionHelpers.getField(indicator, "position"));

		// a finger swipes right to left across the slide, through the app's window
		int[] at = new int[2];
		// Window coordinates are needed because the events enter through main.dispatchTouchEvent
		// and are routed down from the top window.
		flow.getLocationInWindow(at);
		// The swipe starts at 80 % of the width, half-way down. For a 480 px wide flow it goes
		// down at x = 384, moves 50 px left every 10 ms four times, and lifts at x = 184 after 50
		// ms.
		float y = at[1] + flow.getHeight() / 2f, x = at[0] + flow.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 50 * i, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - 200, y, 0));
		// settle() lets the scroll finish before the position is read.
		settle();

		// One fling advances by exactly one slide: 5 becomes 6, and the picture changes from
		// slider1 to slider2.
		assertEquals(6, flow.getSelectedItemPosition());
		slide = (ImageView) flow.getSelectedView().findViewById(R.id.imgView);
		assertEquals(R.drawable.slider2, shadowOf(slide.getDrawable()).getCreatedFromResId());
		assertEquals(6, (int) ReflectionHelpers.getField(indicator, "position"));
	}

	@Test
	public void job14_backAndExit() {
		click(view().findViewById(R.id.voir_poromo_btn));
		assertTrue(screen() instanceof proximity_activity);
		// Back from a screen above the home screen returns without any dialog. Only back on the
		// home screen asks to quit.
		back();
		assertTrue(screen() instanceof accueil_activity);
		assertNull(alertMessage());

		back();
		assertEquals(QUIT, alertMessage());
		// The negative button dismisses the dialog and keeps the app on the home screen.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE)); // Non
		assertNull(alertMessage());
		assertTrue(screen() instanceof accueil_activity);

		search("luminaire");
		assertTrue(screen() instanceof search_home_activity);
		// The search screen's retour button returns to home with the promotion still loaded.
		click(view().findViewById(R.id.btn_retour));
		assertTrue(screen() instanceof accueil_activity);
		assertEquals("Fromagerie du Lac", text(R.id.name_text));
	}

	@Test
	public void job15_offlineShowsAlertAndLoadsNothing() {
		// Keeps the current network info so the finally block can restore it. A null active
		// network makes the relaunched app see no connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			relaunch();
			assertEquals("Connexion au serveur de données impossible", alertTitle());
			assertEquals("Vérifiez votre connexion Internet", alertMessage());
			// Offline, nothing is loaded: both texts stay empty and the promo image keeps the stub
			// drawable.
			assertEquals("", text(R.id.name_text));
			assertEquals("", text(R.id.promotion_text));
			Drawable promo = ((ImageView) view().findViewById(R.id.promo_img)).getDrawable();
			assertEquals(R.drawable.stub, shadowOf(promo).getCreatedFromResId());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	@Test
	public void job16_distancesInShopList() {
		click(view().findViewById(R.id.voir_poromo_btn));
		assertEquals(CHEQUE_SHOPS, rowTexts(0));
		// Column 2 holds the distance labels. Metres are shown up to a kilometre, "> 1 Km" beyond
		// that, and "NA" for the shop without coordinates.
		assertEquals(Arrays.asList("299 m", "600 m", "850 m", "> 1 Km", "NA"), rowTexts(2));
	}

	@Test
	public void job17_listImagesFromImageServerOrDefault() {
		click(view().findViewById(R.id.voir_poromo_btn));
		assertEquals(CHEQUE_SHOPS, rowTexts(0));
		List<View> rows = rows();
		// Holds the expected pixel for each row, in CHEQUE_SHOPS order. Entry 1 is a 0
		// placeholder, because that row shows the default drawable R.drawable.image instead.
		int[] png = {0xFFC88C46, 0, 0xFFE6C83C, 0xFF781E3C, 0xFFC8508C}; // boutique2, -, 1, 3, 5
		for (int i = 0; i < rows.size(); i++) {
			ImageView image = (ImageView) rows.get(i).findViewById(R.id.item_image);
			// The assertion message names the shop, so a failure tells which row went wrong.
			if (i == 1) assertEquals("Déco du Pâquier", R.drawable.image, shadowOf(image.getDrawable()).getCreatedFromResId());
			else assertEquals(CHEQUE_SHOPS.get(i), png[i], pixel(image));
		}
	}

	@Test
	public void rule_searchNeedsThreeCharacters() {
		// Two characters raise the alert and stay on home. The positive button dismisses it before
		// three characters are tried.
		search("fr");
		assertEquals("Merci de saisir au moins 3 caractères", alertMessage());
		assertTrue(screen() instanceof accueil_activity);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

		search("fro");
		assertTrue(screen() instanceof search_home_activity);
		assertNull(alertMessage());
		// The three-letter key matches a single shop.
		assertEquals(Arrays.asList("Fromagerie du Lac"), rowTexts(0));
	}

	@Test
	public void rule_backStackOfATab() {
		search("luminaire");
		ListView list = (ListView) view().findViewById(R.id.list);
		tapRow(list, 0);
		assertTrue(screen() instanceof fiche_activity);
		assertEquals("Déco du Pâquier", text(R.id.bar_name));

		back(); // the shop sheet keeps the back key: its retour button closes it
		assertTrue(screen() instanceof fiche_activity);
		click(view().findViewById(R.id.btn_retour));
		assertTrue(screen() instanceof search_home_activity);
		// Coming back from the sheet shows the same results again, not a reloaded or empty list.
		assertEquals(Arrays.asList("Déco du Pâquier", "Atelier Lumière"), rowTexts(0));
		back();
		assertTrue(screen() instanceof accueil_activity);
		assertNull(alertMessage());
		back();
		assertEquals(QUIT, alertMessage());
	}

	@Test
	public void rule_failedRequestLeavesScreensEmpty() throws Exception {
		try {
			// The finally block renames the table back even when an assertion fails.
			sql("ALTER TABLE item RENAME TO item_off"); // every shop script now answers 500
			relaunch();
			assertTrue(screen() instanceof accueil_activity);
			assertEquals("", text(R.id.name_text));
			// A failed promotion request looks the same as having no promotion.
			assertEquals(NO_PROMO, text(R.id.promotion_text).trim());

			search("luminaire");
			assertTrue(screen() instanceof search_home_activity);
			// A failed list request shows the empty-list view and hides the list. The map keeps
			// only the own-position marker.
			assertEquals(View.VISIBLE, view().findViewById(R.id.liste_vide).getVisibility());
			assertEquals(View.INVISIBLE, view().findViewById(R.id.list).getVisibility());
			assertEquals(Arrays.asList("Ma position"), markers());
			click(view().findViewById(R.id.btn_retour));

			click(view().findViewById(R.id.voir_poromo_btn));
			assertTrue(screen() instanceof proximity_activity);
			assertEquals(View.VISIBLE, view().findViewById(R.id.liste_vide).getVisibility());
			assertEquals(Arrays.asList("Ma position"), markers());
		} finally {
			sql("ALTER TABLE item_off RENAME TO item");
		}
	}

	@Test
	public void rule_oneTapOnPromotionTextOpensOneSheet() {
		// Sends a tap with a 2 px drift, 20 ms apart. The drift must still count as a tap, and
		// exactly one sheet must open: if two were stacked, retour would not land on home.
		TextView promo = (TextView) view().findViewById(R.id.promotion_text);
		int[] at = new int[2];
		promo.getLocationInWindow(at);
		float x = at[0] + promo.getWidth() / 2f, y = at[1] + promo.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 2, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 2, y, 0));
		settle();
		assertTrue(screen() instanceof fiche_activity);
		assertEquals("Fromagerie du Lac", text(R.id.bar_name));
		click(view().findViewById(R.id.btn_retour));
		assertTrue(screen() instanceof accueil_activity);
	}

	/** A screen stops listening to the GPS when it is closed; the tabs' roots when the app ends. */
	@Test
	public void rule_closedScreensStopListeningToGps() {
		// Collects each screen once the test has moved away from it. At the end, every one of them
		// must have no location listener left.
		List<Activity> closed = new ArrayList<Activity>();
		click(view().findViewById(R.id.voir_poromo_btn));
		closed.add(screen());
		// While it is open, the around-me screen holds exactly one listener.
		assertEquals(1, gpsListeners(screen()).size());
		back();
		search("luminaire");
		tapRow((ListView) view().findViewById(R.id.list), 0);
		closed.add(screen());
		click(view().findViewById(R.id.btn_retour));
		closed.add(screen());
		back();

		// The Recherche tab types into search_bar, not editText1, so this uses its own steps
		// instead of search().
		openTab(1);
		((EditText) view().findViewById(R.id.search_bar)).setText("vin");
		click(view().findViewById(R.id.ok_button));
		closed.add(screen());
		back();
		tapRow((ListView) view().findViewById(R.id.list), 0); // Alimentation
		tapRow((ListView) view().findViewById(R.id.list), 1); // Boulangerie: its shops
		closed.add(screen());
		back();

		// The tab roots are not finished when the user switches tabs, so they are checked only
		// after the launcher has destroyed the app.
		openTab(2);
		closed.add(screen());
		openTab(3);
		closed.add(screen());
		openTab(0);
		closed.add(screen());
		launcher.pause().stop().destroy();
		// The assertion message is the screen's class name, so a failure names the screen that
		// kept listening.
		for (Activity a : closed) assertEquals(a.getClass().getSimpleName(), 0, gpsListeners(a).size());
	}

	/** Each shop list is loaded by its background thread, before the main thread runs again. */
	@Test
	public void rule_shopListsLoadOffTheMainThread() {
		// Uses performClick directly and checks at once, with no settle() in between. This matches
		// the rule that results exist before the main thread runs again.
		view().findViewById(R.id.voir_poromo_btn).performClick();
		assertLoadedInBackground();
		back();
		((EditText) view().findViewById(R.id.editText1)).setText("luminaire");
		view().findViewById(R.id.ok_button).performClick();
		assertLoadedInBackground();

		// Switches the tab directly on the TabHost instead of through openTab().
		main.getTabHost().setCurrentTab(3);
		assertLoadedInBackground();

		openTab(1);
		((EditText) view().findViewById(R.id.search_bar)).setText("vin");
		view().findViewById(R.id.ok_button).performClick();
		assertLoadedInBackground();
		back();
		tapRow((ListView) view().findViewById(R.id.list), 0); // Alimentation
		ListView categories = (ListView) view().findViewById(R.id.list);
		// Uses performItemClick directly instead of tapRow(), for the same reason as the
		// performClick calls above.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 0); // Boulangerie
		assertLoadedInBackground();
	}

	/**
	 * Waits for background work, then reads the top screen's private "results" field by
	 * reflection. The field must be non-null and non-empty, and a failure names the screen class.
	 * settle() afterwards lets the main thread catch up before the next step.
	 */
	private void assertLoadedInBackground() {
		awaitBackgroundWork();
		List<?> shops = ReflectionHelpers.getField(screen(), "results");
		assertTrue(screen().getClass().getSimpleName(), shops != null && !shops.isEmpty());
		settle();
	}

	private static List<LocationListener> gpsListeners(Activity a) {
		// Lists the listeners the LocationManager shadow still has registered for the activity's
		// location service.
		return shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
	}
}
