/*
 * Tests the Recherche and Carte tabs from the user's side. It covers the category lists and their
 * drill-down levels, the brand, profile and category pickers, the search condition they build, the
 * list/map toggle, ordering by distance, and the empty screens left by failed requests. Screens
 * are identified by their class simple names and read through helpers: rows() gives category names
 * or "name distance" labels, markers() gives map titles, and choose() drives a multi-choice dialog
 * and returns what it offered. Tests that rename a table to make requests fail rename it back in
 * finally, so later tests see the full data.
 */
package com.garbera.acar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7 (Recherche tab), 8 (category drill-down) and 9 (Carte tab), then the rules they rest on. */
public class SearchAndMapTabTest extends AppTestBase {
	/**
	 * This is the same alert the home screen raises for a key shorter than three characters.
	 */
	private static final String SHORT_KEY = "Merci de saisir au moins 3 caractères";

	/** Job 7: categories, the two pickers, a search by brand and profile, the alert with nothing chosen. */
	@Test
	public void searchTabFindsShopsOfChosenBrandAndProfile() {
		openTab(1);
		Activity search = screen();
		assertEquals("search_activity", search.getClass().getSimpleName());
		assertEquals(Arrays.asList("Alimentation", "Mode", "Maison"), rows(search));
		// OK with no choice and an empty key raises the short-key alert and stays on the search
		// screen.
		click(search.findViewById(R.id.ok_button));
		assertEquals(SHORT_KEY, alertMessage());
		assertEquals("search_activity", screen().getClass().getSimpleName());

		// choose() returns the offered choices, so this also pins the order in which the picker
		// lists the brands.
		assertEquals(Arrays.asList("Alpes Couture", "Lumen Savoie", "Savoie Gourmande", "Terroir des Aravis"),
				choose(search, R.id.select_marque, "Terroir des Aravis"));
		assertEquals(Arrays.asList("Familles et enfants", "Jeunes", "Seniors", "Femmes"),
				choose(search, R.id.select_profile, "Seniors"));
		click(search.findViewById(R.id.ok_button));

		Activity result = screen();
		assertEquals("search_item_result3", result.getClass().getSimpleName());
		// The results are nearest first: 850 m comes before "> 1 Km". The map lists the
		// own-position marker, then the shops in list order.
		assertEquals(Arrays.asList("Fromagerie du Lac 850 m", "Cave des Allobroges > 1 Km"), rows(result));
		assertEquals(Arrays.asList("Ma position", "Fromagerie du Lac", "Cave des Allobroges"), markers(result));
	}

	/** Job 8: Alimentation, Épicerie, Fromagerie, then its shops; a keyword search from level 3. */
	@Test
	public void categoryDrillDownShowsShopsOfTheCategory() {
		openTab(1);
		// Finds the row by the exact label rows() gives, so a category is matched by its name
		// alone.
		tapRow(screen(), "Alimentation");
		Activity level2 = screen();
		assertEquals("search_activity_2", level2.getClass().getSimpleName());
		assertEquals("Alimentation", text(level2, R.id.name_cat));
		assertEquals(Arrays.asList("Épicerie", "Boulangerie"), rows(level2));

		tapRow(level2, "Boulangerie"); // no sub-category: its shops open at once
		assertEquals("items_by_id_cat_activity", screen().getClass().getSimpleName());
		assertEquals(Arrays.asList("Boulangerie Saint-Maurice 299 m"), rows(screen()));
		// Back returns to the same level-2 screen, which is re-read through screen().
		back();
		level2 = screen();

		tapRow(level2, "Épicerie");
		Activity level3 = screen();
		assertEquals("search_activity_3", level3.getClass().getSimpleName());
		assertEquals("Épicerie", text(level3, R.id.name_cat));
		assertEquals(Arrays.asList("Fromagerie", "Cave à vins"), rows(level3));

		tapRow(level3, "Fromagerie");
		Activity shops = screen();
		assertEquals("items_by_id_cat_activity", shops.getClass().getSimpleName());
		assertEquals(Arrays.asList("Fromagerie du Lac 850 m"), rows(shops));
		assertEquals(Arrays.asList("Ma position", "Fromagerie du Lac"), markers(shops));

		back();
		level3 = screen();
		assertEquals(Arrays.asList("Fromagerie", "Cave à vins"), rows(level3));
		// A keyword search started from level 3 also opens the result screen search_item_result3.
		search(level3, "vin");
		assertEquals("search_item_result3", screen().getClass().getSimpleName());
		assertEquals(Arrays.asList("Cave des Allobroges > 1 Km"), rows(screen()));
	}

	/** Job 9: the category picker, the chosen categories' shops on the map and in the list, the toggle. */
	@Test
	public void mapTabShowsShopsOfChosenCategoriesAndToggles() {
		openTab(2);
		Activity carte = screen();
		assertEquals("carte_activity", carte.getClass().getSimpleName());
		// Both layouts are kept so their visibility can be checked again after toggling.
		View liste = carte.findViewById(R.id.layout_liste), map = carte.findViewById(R.id.layout_map);
		assertToggle(carte, false);
		assertEquals(Arrays.asList("Ma position"), markers(carte));

		// The picker offers R.array.Spinner_Content in order. Picking three of the seven entries
		// shows "3 choix", and the map adds their shops after the own-position marker.
		List<String> offered = choose(carte, R.id.select_cat, "Boulangerie", "Fromagerie", "Luminaires");
		assertEquals(Arrays.asList(carte.getResources().getStringArray(R.array.Spinner_Content)), offered);
		assertEquals(Arrays.asList("Boulangerie", "Fromagerie", "Cave à vins", "Prêt-à-porter femme",
				"Prêt-à-porter homme", "Chaussures", "Luminaires"), offered);
		assertEquals("3 choix", text(carte, R.id.select_cat));
		assertEquals(Arrays.asList("Ma position", "Boulangerie Saint-Maurice", "Déco du Pâquier", "Fromagerie du Lac",
				"Atelier Lumière"), markers(carte));

		click(carte.findViewById(R.id.liste_btn));
		assertToggle(carte, true);
		// A shop without coordinates appears in the list as "NA" but still has a map marker.
		assertEquals(Arrays.asList("Boulangerie Saint-Maurice 299 m", "Déco du Pâquier 600 m", "Fromagerie du Lac 850 m",
				"Atelier Lumière NA"), rows(carte));
		click(carte.findViewById(R.id.map_btn));
		assertToggle(carte, false);
		assertEquals(View.INVISIBLE, liste.getVisibility());
		assertEquals(View.VISIBLE, map.getVisibility());
	}

	/** The condition sent with brands and profiles: every choice must hold (AND), a keyword narrows, none matches. */
	@Test
	public void searchConditionRequiresEveryChoiceAndTheKeyword() {
		openTab(1);
		Activity search = screen();
		// Choosing two brands requires both to hold; the comment below names the shop an OR would
		// wrongly add.
		choose(search, R.id.select_marque, "Terroir des Aravis", "Savoie Gourmande");
		click(search.findViewById(R.id.ok_button));
		// Boulangerie Saint-Maurice has Terroir des Aravis only: an OR would list it.
		assertEquals(Arrays.asList("Fromagerie du Lac 850 m", "Cave des Allobroges > 1 Km"), rows(screen()));

		back();
		search = screen();
		choose(search, R.id.select_marque, "Terroir des Aravis", "Savoie Gourmande");
		// Adding a profile narrows the two-brand result to a single shop.
		choose(search, R.id.select_profile, "Familles et enfants");
		click(search.findViewById(R.id.ok_button));
		assertEquals(Arrays.asList("Fromagerie du Lac 850 m"), rows(screen()));

		back();
		search = screen();
		choose(search, R.id.select_marque, "Terroir des Aravis");
		choose(search, R.id.select_profile, "Seniors");
		search(search, "vin");
		assertEquals(Arrays.asList("Cave des Allobroges > 1 Km"), rows(screen()));

		back();
		search = screen();
		// A two-letter key raises the alert even on the Recherche screen. The next search on the
		// same screen then succeeds.
		search(search, "vi");
		assertEquals(SHORT_KEY, alertMessage());
		search(search, "luminaire");
		assertEquals(Arrays.asList("Déco du Pâquier 600 m", "Atelier Lumière NA"), rows(screen()));

		back();
		search = screen();
		// No shop matches both choices, but the result screen still opens, showing the empty-list
		// view and only the own-position marker.
		choose(search, R.id.select_marque, "Lumen Savoie");
		choose(search, R.id.select_profile, "Jeunes");
		click(search.findViewById(R.id.ok_button));
		Activity none = screen();
		assertEquals("search_item_result3", none.getClass().getSimpleName());
		// rows() returns an empty list both for an empty adapter and for a hidden list.
		assertEquals(new ArrayList<String>(), rows(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.liste_vide).getVisibility());
		assertEquals(Arrays.asList("Ma position"), markers(none));
	}

	/** Picker labels: the default, the single choice's name, "N choix"; kept on the level below and searched there. */
	@Test
	public void pickerLabelsFollowTheChoices() {
		openTab(1);
		Activity search = screen();
		assertEquals("Marque", text(search, R.id.select_marque));
		assertEquals("Profil", text(search, R.id.select_profile));
		choose(search, R.id.select_marque, "Terroir des Aravis");
		assertEquals("Terroir des Aravis", text(search, R.id.select_marque));
		// A second brand changes the label to "2 choix".
		choose(search, R.id.select_marque, "Alpes Couture");
		assertEquals("2 choix", text(search, R.id.select_marque));
		// the dialog shows both as checked: tapping them again unchecks them
		choose(search, R.id.select_marque, "Terroir des Aravis", "Alpes Couture");
		assertEquals("Marque", text(search, R.id.select_marque));
		choose(search, R.id.select_marque, "Terroir des Aravis");
		// Two profiles show "2 choix". Unchecking one of them brings back the single remaining
		// name.
		choose(search, R.id.select_profile, "Seniors", "Jeunes");
		assertEquals("2 choix", text(search, R.id.select_profile));
		choose(search, R.id.select_profile, "Jeunes");
		assertEquals("Seniors", text(search, R.id.select_profile));

		// The choices carry down to level 2. OK there with choices but no key raises no alert and
		// searches with them.
		tapRow(search, "Mode");
		Activity level2 = screen();
		assertEquals("Terroir des Aravis", text(level2, R.id.select_marque));
		assertEquals("Seniors", text(level2, R.id.select_profile));
		click(level2.findViewById(R.id.ok_button));
		assertNull(alertMessage());
		assertEquals(Arrays.asList("Fromagerie du Lac 850 m", "Cave des Allobroges > 1 Km"), rows(screen()));

		openTab(2);
		Activity carte = screen();
		// The Carte picker starts with "Catégorie" and shows the single chosen name, following the
		// same rule.
		assertEquals("Catégorie", text(carte, R.id.select_cat));
		choose(carte, R.id.select_cat, "Chaussures");
		assertEquals("Chaussures", text(carte, R.id.select_cat));
	}

	/** Nearest first, shops without coordinates or beyond 10 km ("NA") last, in each of these lists. */
	@Test
	public void listsAreNearestFirstWithNaLast() {
		openTab(1);
		Activity search = screen();
		choose(search, R.id.select_profile, "Jeunes");
		click(search.findViewById(R.id.ok_button));
		// the server sends them by id: 2, 5, 6, 8
		assertEquals(Arrays.asList("Boulangerie Saint-Maurice 299 m", "Chaussures Pas à Pas > 1 Km",
				"Boutique Élégance NA", "Le Comptoir de l'Homme NA"), rows(screen()));
		assertEquals(Arrays.asList("Ma position", "Boulangerie Saint-Maurice", "Chaussures Pas à Pas"), markers(screen()));

		back();
		tapRow(screen(), "Maison");
		tapRow(screen(), "Décoration");
		tapRow(screen(), "Luminaires");
		assertEquals("items_by_id_cat_activity", screen().getClass().getSimpleName());
		assertEquals(Arrays.asList("Déco du Pâquier 600 m", "Atelier Lumière NA"), rows(screen()));

		openTab(2);
		Activity carte = screen();
		// With three categories, the shops with a distance come first and the "NA" shops follow
		// them.
		choose(carte, R.id.select_cat, "Prêt-à-porter femme", "Chaussures", "Luminaires");
		click(carte.findViewById(R.id.liste_btn));
		assertEquals(Arrays.asList("Déco du Pâquier 600 m", "Chaussures Pas à Pas > 1 Km", "Boutique Élégance NA",
				"Atelier Lumière NA"), rows(carte));
	}

	/** The Recherche tab starts one search screen, and shows it again, as it was left, when the user comes back. */
	@Test
	public void searchTabKeepsItsScreenAcrossTabs() {
		openTab(1);
		Activity search = screen();
		// mIdList is a private field of the tab's group, read by reflection. One entry means a
		// single search screen was started.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(group(), "mIdList")).size());
		choose(search, R.id.select_marque, "Terroir des Aravis");
		openTab(0);
		openTab(1);
		// assertSame shows that the same instance is shown again, with its chosen brand still
		// kept.
		assertSame(search, screen());
		assertEquals("Terroir des Aravis", text(screen(), R.id.select_marque));
	}

	/** Without a known position no distance is known: every shop is "NA", in the order the server sends. */
	@Test
	public void withoutPositionShopsAreNaInServerOrder() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Clears the last known location of every provider so that no position is known.
		for (String provider : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(provider, null);
		Activity home = screen();
		((EditText) home.findViewById(R.id.editText1)).setText("pour");
		click(home.findViewById(R.id.ok_button));
		assertEquals(Arrays.asList("Chaussures Pas à Pas NA", "Déco du Pâquier NA", "Le Comptoir de l'Homme NA"), rows(screen()));

		openTab(1);
		choose(screen(), R.id.select_profile, "Jeunes");
		click(screen().findViewById(R.id.ok_button));
		assertEquals(Arrays.asList("Boulangerie Saint-Maurice NA", "Boutique Élégance NA", "Chaussures Pas à Pas NA",
				"Le Comptoir de l'Homme NA"), rows(screen()));
	}

	/** A failed category, brand or service request leaves that level empty, and the search goes on. */
	@Test
	public void failedRequestsLeaveSearchLevelsEmpty() throws Exception {
		try {
			// With the category table gone, the level-1 list is empty but a keyword search still
			// works.
			sql("ALTER TABLE category RENAME TO category_off");
			openTab(1);
			assertEquals(new ArrayList<String>(), rows(screen()));
			search(screen(), "vin");
			assertEquals(Arrays.asList("Cave des Allobroges > 1 Km"), rows(screen()));
			// Restores category and breaks service, so the relaunched screen lists categories but
			// the brand picker offers nothing.
			sql("ALTER TABLE category_off RENAME TO category", "ALTER TABLE service RENAME TO service_off");

			relaunch();
			openTab(1);
			Activity search = screen();
			assertEquals(Arrays.asList("Alimentation", "Mode", "Maison"), rows(search));
			assertEquals(new ArrayList<String>(), choose(search, R.id.select_marque));
			// Restores service and breaks category just before the tap, so level 2 shows its title
			// with an empty list.
			sql("ALTER TABLE service_off RENAME TO service", "ALTER TABLE category RENAME TO category_off");

			tapRow(search, "Alimentation");
			assertEquals("Alimentation", text(screen(), R.id.name_cat));
			assertEquals(new ArrayList<String>(), rows(screen()));
			sql("ALTER TABLE category_off RENAME TO category");
			back();

			// Level 2 loads with the table intact, then category is broken before the tap, so
			// level 3 is empty but its brand picker still works. Breaking service before OK leaves
			// the result screen empty.
			tapRow(screen(), "Alimentation");
			sql("ALTER TABLE category RENAME TO category_off");
			tapRow(screen(), "Épicerie");
			Activity level3 = screen();
			assertEquals("search_activity_3", level3.getClass().getSimpleName());
			assertEquals(new ArrayList<String>(), rows(level3));
			choose(level3, R.id.select_marque, "Terroir des Aravis");
			sql("ALTER TABLE category_off RENAME TO category", "ALTER TABLE service RENAME TO service_off");
			click(level3.findViewById(R.id.ok_button));
			assertEquals("search_item_result3", screen().getClass().getSimpleName());
			assertEquals(View.VISIBLE, screen().findViewById(R.id.liste_vide).getVisibility());
		} finally {
			// IF EXISTS is used because which tables are still renamed depends on where the test
			// stopped.
			sql("ALTER TABLE IF EXISTS category_off RENAME TO category", "ALTER TABLE IF EXISTS service_off RENAME TO service");
		}
	}

	/** On the Carte tab, a failed request for the chosen categories' shops ends the loading with the empty list. */
	@Test
	public void failedMapSearchEndsLoadingWithEmptyList() throws Exception {
		openTab(2);
		Activity carte = screen();
		try {
			// With cat_item gone, the request fails after the choice, and the loading dialog must
			// no longer be showing.
			sql("ALTER TABLE cat_item RENAME TO cat_item_off");
			choose(carte, R.id.select_cat, "Fromagerie");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			click(carte.findViewById(R.id.liste_btn));
			assertEquals(View.VISIBLE, carte.findViewById(R.id.liste_vide).getVisibility());
			assertEquals(Arrays.asList("Ma position"), markers(carte));
		} finally {
			sql("ALTER TABLE cat_item_off RENAME TO cat_item");
		}
	}

	// ---- helpers ----

	/** The rows the list shows: a category's name, or a shop's name and distance label. */
	private static List<String> rows(Activity s) {
		// Returns nothing when the list has no adapter or is not shown. Rows with item_dist are
		// shops, given as "title distance"; the others are categories, given by cat_name.
		ListView list = s.findViewById(R.id.list);
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		if (a == null || !list.isShown()) return out;
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			TextView dist = row.findViewById(R.id.item_dist);
			out.add(dist == null ? text(row, R.id.cat_name) : text(row, R.id.item_title) + " " + dist.getText());
		}
		return out;
	}

	/** The titles of the map's markers, in the order of its overlays. */
	private static List<String> markers(Activity s) {
		return markerTitles((MapView) s.findViewById(R.id.mapview));
	}

	/** Opens a picker, taps the named choices, presses OK; returns the choices offered. */
	private List<String> choose(Activity s, int button, String... names) {
		// Opens the picker and requires a showing dialog. It reads every offered label, taps each
		// named one at its first index (which toggles its check), then presses the positive button
		// and settles. A name that is not offered fails the test.
		click(s.findViewById(button));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView lv = d.getListView();
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) offered.add(lv.getAdapter().getItem(i).toString());
		for (String name : names) {
			int i = offered.indexOf(name);
			assertTrue(name + " offered", i >= 0);
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return offered;
	}

	private static void tapRow(Activity s, String name) {
		// The name must equal a rows() label exactly, so a shop row needs its "name distance"
		// form.
		int i = rows(s).indexOf(name);
		assertTrue(name + " listed", i >= 0);
		tapRow((ListView) s.findViewById(R.id.list), i);
	}

	private void search(Activity s, String key) {
		((EditText) s.findViewById(R.id.search_bar)).setText(key);
		click(s.findViewById(R.id.ok_button));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Which of list and map shows, and the two buttons' backgrounds that go with it. */
	private static void assertToggle(Activity s, boolean listShown) {
		// When the list shows, the map layout is invisible, and the two buttons swap between their
		// normal and inverse backgrounds.
		assertEquals(listShown ? View.VISIBLE : View.INVISIBLE, s.findViewById(R.id.layout_liste).getVisibility());
		assertEquals(listShown ? View.INVISIBLE : View.VISIBLE, s.findViewById(R.id.layout_map).getVisibility());
		assertEquals(listShown ? R.drawable.btn_liste_b_l_inverse : R.drawable.btn_liste_b_l, background((Button) s.findViewById(R.id.liste_btn)));
		assertEquals(listShown ? R.drawable.btn_map_b_l : R.drawable.btn_map_b_l_inverse, background((Button) s.findViewById(R.id.map_btn)));
	}

	private static int background(View v) {
		// Returns the resource id the background drawable was created from, as the Robolectric
		// shadow records it.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
