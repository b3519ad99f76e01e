/*
 * End-to-end tests of the deals tab, the shop sheet, the map balloon, the itinerary and the Infos
 * tab, each driven through the launcher set up by AppTestBase. Each tap, click or back press
 * settles the app's background work before texts, markers, started intents and the route are read.
 * The private helpers read a list row's texts, treat a section as collapsed by its zero layout
 * sizes, find a marker by title across the itemized overlays, tap it at its pixel, and read the
 * route from DrawMapActivity's overlay by reflection. Two tests change the database with sql() and
 * undo the change in finally.
 */
package com.garbera.acar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbera.acar.jsambells.directions.RouteAbstract;
import com.garbera.acar.jsambells.directions.RouteAbstract.RoutePathSmoothness;
import com.garbera.acar.jsambells.directions.StepAbstract;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.taptwo.android.widget.ViewFlow;

/**
 * Jobs 10 to 13: Bons plans, the shop sheet, map balloons and the itinerary, Infos and legal notices.
 * A taller screen than the default, so that the markers tapped lie inside the map.
 */
@Config(qualifiers = "w480dp-h800dp")
public class DealsSheetInfosTest extends AppTestBase {

	@Test
	public void dealsListNearestFirstWithMarkersAndRowOpensSheet() {
		// Index 3 is the deals tab, the fourth one MainActivity adds.
		openTab(3);
		Activity deals = screen();
		assertEquals(bons_plans_activity.class, deals.getClass());
		ListView list = deals.findViewById(R.id.list);
		// Three promotions, nearest first; the shop without coordinates shows NA and comes last.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Boulangerie Saint-Maurice", "Une bûche de Noël achetée, un pain offert", "du 14/12/2026 au 24/12/2026", "299 m"), row(list, 0));
		assertEquals(Arrays.asList("Fromagerie du Lac", "Plateau raclette : -15 % pour deux personnes", "du 01/12/2026 au 31/12/2026", "850 m"), row(list, 1));
		assertEquals(Arrays.asList("Atelier Lumière", "Soldes d'hiver : -20 % sur les suspensions", "du 01/11/2026 au 15/01/2027", "NA"), row(list, 2));

		click(deals.findViewById(R.id.map_btn));
		assertEquals(View.VISIBLE, deals.findViewById(R.id.layout_map).getVisibility());
		MapView map = deals.findViewById(R.id.mapview);
		// The user's marker comes first, then the shops in list order, since markerTitles follows
		// the order of the overlays.
		assertEquals(Arrays.asList("Ma position", "Boulangerie Saint-Maurice", "Fromagerie du Lac", "Atelier Lumière"), markerTitles(map));
		assertEquals("Une bûche de Noël achetée, un pain offert", marker(map, "Boulangerie Saint-Maurice").getSnippet());
		// The point is in micro-degrees: 45906841 is 45.906841 degrees north.
		assertEquals(new GeoPoint(45906841, 6129399), marker(map, "Fromagerie du Lac").getPoint());

		click(deals.findViewById(R.id.liste_btn));
		tapRow(list, 0);
		fiche_activity sheet = screen();
		assertEquals("Boulangerie Saint-Maurice", text(sheet, R.id.bar_name));
		assertEquals("Une bûche de Noël achetée, un pain offert", text(sheet, R.id.promotion_text));
		// The sheet's date line starts with a capital D, unlike the list row's.
		assertEquals("Du 14/12/2026 au 24/12/2026", text(sheet, R.id.date_text));
		assertEquals("299 m", text(sheet, R.id.distance));
	}

	@Test
	public void shopSheetOfComptoirFromKeywordSearch() {
		Activity home = screen();
		((EditText) home.findViewById(R.id.editText1)).setText("comptoir");
		// A keyword search from the home screen; the first result opens its sheet.
		click(home.findViewById(R.id.ok_button));
		Activity results = screen();
		assertEquals(search_home_activity.class, results.getClass());
		tapRow((ListView) results.findViewById(R.id.list), 0);

		fiche_activity sheet = screen();
		// The latest dialog must be dismissed once loading has settled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Le Comptoir de l'Homme", text(sheet, R.id.bar_name));
		// Each address part is followed by a space and a newline, except the last, which has a
		// space only.
		assertEquals("9 rue Carnot \n74000 Annecy \nFrance ", text(sheet, R.id.adress_text));
		assertEquals("NA", text(sheet, R.id.distance));
		assertEquals("Vêtements | Prêt-à-porter homme", text(sheet, R.id.categories_text));
		assertEquals("Espèces", text(sheet, R.id.paiement_text));
		assertEquals("04 50 00 11 08", text(sheet, R.id.phone_label));
		// Sections with data stay open, and empty ones are collapsed to zero size.
		assertFalse(collapsed(sheet, R.id.layout_paiement));
		assertTrue(collapsed(sheet, R.id.layout_marque));
		assertTrue(collapsed(sheet, R.id.layout_prestation));
		assertTrue(collapsed(sheet, R.id.layout_horaires));
		assertTrue(collapsed(sheet, R.id.promo_vue));
		assertTrue(collapsed(sheet, R.id.promo_vue2));
		// no coordinates and no web site: those buttons and the map are hidden
		assertEquals(View.INVISIBLE, sheet.findViewById(R.id.itin_btn).getVisibility());
		assertEquals(View.INVISIBLE, sheet.findViewById(R.id.web_btn).getVisibility());
		assertEquals(View.INVISIBLE, sheet.findViewById(R.id.layout_map).getVisibility());

		ViewFlow photos = sheet.findViewById(R.id.viewflow);
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals("boutique8.png", photos.getAdapter().getItem(0));
		ImageView photo = photos.getSelectedView().findViewById(R.id.imgView);
		assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // the 8x8 server image, not a 32x32 default

		click(sheet.findViewById(R.id.call_btn));
		// getNextStartedActivity takes the started intents off in order, so each click is checked
		// right after it.
		Intent call = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:04 50 00 11 08", call.getDataString());
		click(sheet.findViewById(R.id.mail_btn));
		Intent chooser = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Arrays.asList("comptoir@homme-annecy.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// The sheet's own retour button returns to the results, which still have their first row.
		click(sheet.findViewById(R.id.btn_retour));
		assertEquals(search_home_activity.class, screen().getClass());
		ListView list = screen().findViewById(R.id.list);
		assertEquals("Le Comptoir de l'Homme", row(list, 0).get(0));
	}

	@Test
	public void balloonOnMarkerThenItineraryWithRoute() {
		openTab(3);
		Activity deals = screen();
		click(deals.findViewById(R.id.map_btn));
		MapView map = deals.findViewById(R.id.mapview);
		// The first tap must open the balloon, filled from that marker's item.
		tapMarker(map, "Boulangerie Saint-Maurice");
		View balloon = map.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		assertEquals("Boulangerie Saint-Maurice", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Une bûche de Noël achetée, un pain offert", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		// Closing only hides the balloon, and the next tap shows the same view again.
		click(balloon.findViewById(R.id.close_img_button));
		assertEquals(View.GONE, balloon.getVisibility());

		tapMarker(map, "Boulangerie Saint-Maurice");
		assertEquals(View.VISIBLE, balloon.getVisibility());
		click(balloon.findViewById(R.id.info_btn));
		// The itinerary is pushed onto the deals tab's own group, not onto another tab's.
		assertEquals(TabGroup3Activity.class, group().getClass());
		DrawMapActivity itinerary = screen();
		assertEquals(Arrays.asList("Ma position", "Boulangerie Saint-Maurice"), markerTitles(itinerary.map));
		List<GeoPoint> path = route(itinerary).getGeoPointPath(RoutePathSmoothness.FINE);
		// The route starts at the user's marker and ends at the shop's marker on the deals map.
		assertEquals(marker(itinerary.map, "Ma position").getPoint(), path.get(0));
		assertEquals(marker(map, "Boulangerie Saint-Maurice").getPoint(), path.get(path.size() - 1));
		// The start matches the location set in AppTestBase, within float precision.
		assertNear(path.get(0), HERE_LAT, HERE_LONG);
	}

	@Test
	public void infosAndLegalNotices() {
		openTab(4);
		Activity infos = screen();
		assertEquals(infos_activity.class, infos.getClass());
		// These are only the visible, non-empty texts of the screen, from top to bottom.
		assertEquals(Arrays.asList("Acar", "Guide des commerces de proximité", "Mentions légales"), texts(infos.getWindow().getDecorView()));
		click(infos.findViewById(R.id.mention));
		Activity mentions = screen();
		assertEquals(mentions_activity.class, mentions.getClass());
		assertTrue(texts(mentions.getWindow().getDecorView()).contains("Contact"));
		click(mentions.findViewById(R.id.contact_btn));
		Intent call = shadowOf(mentions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01 00 00 00 00", call.getDataString());

		// The back key, passed on by TabGroupActivity.dispatchKeyEvent, closes the notices screen.
		back();
		assertEquals(infos_activity.class, screen().getClass());
		// A second opening works under a new random id, and the retour button gives the same
		// result as back.
		click(screen().findViewById(R.id.mention));
		assertEquals(mentions_activity.class, screen().getClass());
		click(screen().findViewById(R.id.btn_retour));
		assertEquals(infos_activity.class, screen().getClass());
		assertTrue(texts(screen().getWindow().getDecorView()).contains("Mentions légales"));
	}

	/** Rule: every section of a full shop joined with " | ", none collapsed; web gets http://, itinerary the maps URL. */
	@Test
	public void fullShopSheetJoinsEverySectionAndSendsWebAndItinerary() {
		openTab(3);
		// Row 1 is the second deal, a shop whose every section has data.
		tapRow((ListView) screen().findViewById(R.id.list), 1);
		fiche_activity sheet = screen();
		assertEquals("Fromagerie du Lac", text(sheet, R.id.bar_name));
		assertEquals("Du 01/12/2026 au 31/12/2026", text(sheet, R.id.date_text));
		// Its point lies 0.007641 degrees north of the test location at nearly the same longitude:
		// 0.007641 × 111195 m ≈ 849.6, shown as 850 m.
		assertEquals("850 m", text(sheet, R.id.distance));
		assertEquals("Épicerie | Fromagerie", text(sheet, R.id.categories_text));
		assertEquals("Terroir des Aravis | Savoie Gourmande", text(sheet, R.id.marque_text));
		assertEquals("Livraison à domicile | Paquet cadeau", text(sheet, R.id.prestation_text));
		assertEquals("Carte bancaire | Espèces | Chèques Acar", text(sheet, R.id.paiement_text));
		assertEquals("Mardi : 8h30-12h30 / 15h-19h | Mercredi : 8h30-12h30 / 15h-19h | Jeudi : 8h30-12h30 / 15h-19h"
				+ " | Vendredi : 8h30-19h | Samedi : 8h-19h | Dimanche : 8h30-12h30", text(sheet, R.id.horaires_text));
		// None of these sections may be collapsed for a shop with full data.
		for (int id : new int[] {R.id.promo_vue, R.id.promo_vue2, R.id.layout_description, R.id.layout_marque,
				R.id.layout_prestation, R.id.layout_paiement, R.id.layout_horaires}) {
			assertFalse(collapsed(sheet, id));
		}
		MapView map = sheet.findViewById(R.id.mapview_fiche);
		assertEquals(Arrays.asList("Fromagerie du Lac"), markerTitles(map));
		assertEquals(new GeoPoint(45906841, 6129399), marker(map, "Fromagerie du Lac").getPoint());

		click(sheet.findViewById(R.id.web_btn));
		Intent web = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.fromagerie-du-lac.example", web.getDataString());
		click(sheet.findViewById(R.id.itin_btn));
		Intent itinerary = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, itinerary.getAction());
		// A float keeps about seven significant digits, so 45.906841 prints as 45.90684 in the
		// destination.
		assertEquals("http://maps.google.com/maps?saddr=45.8992,6.1294&daddr=45.90684,6.1294", itinerary.getDataString());
	}

	/** Rule: FINE is every step point of the route received, ROUGH every other one; both from the start to the shop. */
	@Test
	public void routePointsFineAndRough() {
		// Opens the nearby-shops screen from the home screen.
		click(screen().findViewById(R.id.voir_poromo_btn));
		Activity around = screen();
		assertEquals(proximity_activity.class, around.getClass());
		click(around.findViewById(R.id.map_btn));
		MapView map = around.findViewById(R.id.mapview);
		tapMarker(map, "Déco du Pâquier");
		click(map.findViewById(R.id.info_btn));
		DrawMapActivity itinerary = screen();
		RouteAbstract route = route(itinerary);
		List<GeoPoint> steps = new ArrayList<GeoPoint>();
		// legs and steps are protected, so they are read by reflection to rebuild the expected
		// path.
		List<?> legs = ReflectionHelpers.getField(route, "legs");
		assertEquals(1, legs.size());
		List<StepAbstract> legSteps = ReflectionHelpers.getField(legs.get(0), "steps");
		for (StepAbstract step : legSteps) steps.add(step.getStart());
		// The start of every step plus the last step's end: four steps give the five points
		// checked below.
		steps.add(legSteps.get(legSteps.size() - 1).getEnd());

		List<GeoPoint> fine = route.getGeoPointPath(RoutePathSmoothness.FINE);
		List<GeoPoint> rough = route.getGeoPointPath(RoutePathSmoothness.ROUGH);
		assertEquals(5, fine.size());
		assertEquals(steps, fine);
		// ROUGH keeps indices 0, 2 and 4 of five points, the first and the last included.
		assertEquals(Arrays.asList(fine.get(0), fine.get(2), fine.get(4)), rough);
		assertEquals(marker(itinerary.map, "Ma position").getPoint(), rough.get(0));
		assertEquals(marker(itinerary.map, "Déco du Pâquier").getPoint(), rough.get(2));
		assertNear(rough.get(2), 45.8938, 6.1294);
	}

	/** Rule: a sheet script answering a server error leaves the sheet open, that section collapsed, the others filled. */
	@Test
	public void failedHoursRequestCollapsesOnlyHours() throws Exception {
		try {
			// Renaming the table makes the hours request fail on the server.
			sql("ALTER TABLE horaire RENAME TO horaire_hidden");
			openTab(3);
			tapRow((ListView) screen().findViewById(R.id.list), 0);
			fiche_activity sheet = screen();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("Boulangerie Saint-Maurice", text(sheet, R.id.bar_name));
			// The failed section is empty and collapsed, while the others are still filled.
			assertEquals("", text(sheet, R.id.horaires_text));
			assertTrue(collapsed(sheet, R.id.layout_horaires));
			assertEquals("Boulangerie", text(sheet, R.id.categories_text));
			assertEquals("Carte bancaire | Espèces", text(sheet, R.id.paiement_text));
			assertFalse(collapsed(sheet, R.id.layout_paiement));
		} finally {
			// The table is restored in finally, so the tests that run after find it even when an
			// assertion fails.
			sql("ALTER TABLE horaire_hidden RENAME TO horaire");
		}
	}

	/** A deals row that the list reuses for a promotion without dates shows no dates. */
	@Test
	public void reusedDealRowShowsNoOldDates() throws Exception {
		try {
			// Clears both dates of the third row's promotion; finally puts back its values.
			sql("UPDATE item SET DateDPromo = '', DateFPromo = '' WHERE Id_item = 4");
			openTab(3);
			ListView list = screen().findViewById(R.id.list);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("du 14/12/2026 au 24/12/2026", ((TextView) row.findViewById(R.id.item_date)).getText().toString());
			// Passing the first row's view as convertView makes the adapter reuse it, so the row's
			// old date must be cleared.
			row = list.getAdapter().getView(2, row, list);
			assertEquals("Atelier Lumière", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
			assertEquals("", ((TextView) row.findViewById(R.id.item_date)).getText().toString());
		} finally {
			sql("UPDATE item SET DateDPromo = '01/11/2026', DateFPromo = '15/01/2027' WHERE Id_item = 4");
		}
	}

	// Directions not available: not reachable through the program (see the report), so not tested.

	private static List<String> row(ListView list, int i) {
		// Each call builds its row with a null convertView, so it gets a fresh row view.
		return texts(list.getAdapter().getView(i, null, list));
	}

	private static boolean collapsed(Activity a, int id) {
		View v = a.findViewById(id);
		// Collapsed means both layout sizes are 0, not a change of visibility.
		return v.getLayoutParams().width == 0 && v.getLayoutParams().height == 0;
	}

	private static OverlayItem marker(MapView map, String title) {
		for (Overlay o : map.getOverlays()) {
			if (!(o instanceof ItemizedOverlay)) continue;
			for (int i = 0; i < ((ItemizedOverlay<?>) o).size(); i++) {
				if (title.equals(((ItemizedOverlay<?>) o).getItem(i).getTitle())) return ((ItemizedOverlay<?>) o).getItem(i);
			}
		}
		// The failure lists the titles present, to show what the map holds.
		throw new AssertionError("no marker " + title + " in " + markerTitles(map));
	}

	/** A finger's tap (down, up) on the map at the marker's pixel, which must lie inside the map. */
	private static void tapMarker(MapView map, String title) {
		// The map's projection gives the marker's pixel for the current zoom and centre.
		Point p = map.getProjection().toPixels(marker(map, title).getPoint(), null);
		assertTrue(title + " at " + p + " outside the map", p.x >= 0 && p.y >= 0 && p.x < map.getWidth() && p.y < map.getHeight());
		long t = SystemClock.uptimeMillis();
		// Down and up at the same pixel, 80 ms apart.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, p.x, p.y, 0));
		settle();
	}

	/** The route DrawMapActivity received from the directions stand-in, held by its route overlay. */
	private static RouteAbstract route(DrawMapActivity itinerary) {
		for (Overlay o : itinerary.map.getOverlays()) {
			if (o instanceof DrawMapActivity.DirectionsOverlay) {
				// The route is read by reflection from the overlay's mRoute field.
				RouteAbstract route = ReflectionHelpers.getField(o, "mRoute");
				assertNotNull(route);
				return route;
			}
		}
		throw new AssertionError("no route overlay");
	}

	/** Within float precision: the app parses coordinates as float. */
	private static void assertNear(GeoPoint p, double lat, double lng) {
		// A margin of 5E-6 degrees allows for float rounding of coordinates near 45 and 6.
		assertEquals(lat, p.getLatitudeE6() / 1E6, 5E-6);
		assertEquals(lng, p.getLongitudeE6() / 1E6, 5E-6);
	}
}
