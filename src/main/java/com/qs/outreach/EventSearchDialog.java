/*
 * Lets the user filter events by tour, season, region and city, each offered in a spinner filled
 * from EventData's distinct values. onCreateView inflates the layout and loads the saved search
 * strings, then builds each spinner with its saved position. Picking an item saves both the chosen
 * string and its index to UserDefaults and posts a doEventSearch on the default EventBus, so
 * subscribers re-run the search while the dialog stays open. Search posts once more and dismisses,
 * cancel resets all four filters to "All" and posts, and close only dismisses. onStart widens the
 * dialog window to about 95% of the screen width.
 */
package com.qs.outreach;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventSearchDialog extends DialogFragment {
  private static final String TAG = "EventSearchDialog";
  View v;
  Context context;
  UserDefaults userDefaults;
  String tourS;
  String seasonS;
  String regionS;
  String cityS;
  EventBus bus;

  List<String> tours;
  List<String> seasons;
  List<String> regions;
  List<String> cities;

  Spinner tourSpinner;
  Spinner seasonSpinner;
  Spinner regionSpinner;
  Spinner citySpinner;

  private SearchSpinnerAdapter tourAdapterOne;
  private SearchSpinnerAdapter seasonAdapterOne;
  private SearchSpinnerAdapter regionAdapterOne;
  private SearchSpinnerAdapter cityAdapterOne;

  Button searchButton;
  Button cancelButton;
  ImageButton closeButton;

  static EventSearchDialog newInstance() {
    return new EventSearchDialog();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set here in onCreate, before the dialog is created, for the no-title Holo
    // light dialog theme to apply.
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
  }

  @Override public void onStart() {
    super.onStart();

    // safety check
    if (getDialog() == null) {
      // getDialog() is null when the fragment is not shown as a dialog, and then there is no
      // window to resize.
      return;
    }

    //Get screen width and height in pixels

    Display display = ((WindowManager) getContext().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point screenSize = new Point();
    display.getSize(screenSize);

    int width = screenSize.x;
    int height = screenSize.y;

    // 95% of the screen width
    int dialogWidth = width / 100 * 95;

    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

    // Integer division runs before the multiply, so the remainder is dropped: a 1080-pixel width
    // gives 1080 / 100 = 10, times 95 = 950 pixels. Only the width is changed.
    lp.width = dialogWidth;

    // The edited LayoutParams take effect only once they are written back to the window.
    getDialog().getWindow().setAttributes(lp);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the DialogFragment adds the returned view itself.
    v = inflater.inflate(R.layout.event_search_screen, container, false);
    context = getContext();
    // The spinner builders below read v, context, userDefaults and bus, so these assignments must
    // come first.
    userDefaults = new UserDefaults();
    bus = EventBus.getDefault();
    tourS = userDefaults.getSearchPreference(context, "searchTour");
    seasonS = userDefaults.getSearchPreference(context, "searchSeason");
    regionS = userDefaults.getSearchPreference(context, "searchRegion");
    cityS = userDefaults.getSearchPreference(context, "searchCity");
    buildTourSpinner();
    buildSeasonSpinner();
    buildRegionSpinner();
    buildCitySpinner();
    buildCloseButton();
    searchButton();
    return v;
  }

  private void searchButton() {
    searchButton = (Button) v.findViewById(R.id.searchButton);
    searchButton.setOnClickListener(new View.OnClickListener() {
      // No preferences are written here, because each spinner listener has already saved its
      // filter when it was picked.
      @Override public void onClick(View v) {
        // Initiate event search here
        bus.post(new doEventSearch());
        // annnndddd bail..
        getDialog().dismiss();
      }
    });
    // The cancel button clears all search values and posts a doEventSearch event to reload
    // all displayed events.
    cancelButton = (Button) v.findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // initialize 0 ("All") for each spinner
        // Update the event search parameters
        userDefaults.setStringPreference(context, "searchTour", "All");
        // Each filter keeps a string key and a Position key, and the spinners restore from the
        // Position key, so both are reset together.
        userDefaults.setIntegerPreference(context, "searchTourPosition", 0);
        userDefaults.setStringPreference(context, "searchSeason", "All");
        userDefaults.setIntegerPreference(context, "searchSeasonPosition", 0);
        userDefaults.setStringPreference(context, "searchRegion", "All");
        userDefaults.setIntegerPreference(context, "searchRegionPosition", 0);
        userDefaults.setStringPreference(context, "searchCity", "All");
        userDefaults.setIntegerPreference(context, "searchCityPosition", 0);
        // Set Spinners to 0 ("All")
        tourSpinner.setSelection(0);
        seasonSpinner.setSelection(0);
        regionSpinner.setSelection(0);
        citySpinner.setSelection(0);
        // A spinner that was already at index 0 does not call its listener again, so this explicit
        // post makes sure a search runs after the reset.
        bus.post(new doEventSearch());
      }
    });
  }

  private void buildCloseButton() {
    closeButton = (ImageButton) v.findViewById(R.id.closeButton);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Closing posts nothing; any filters picked before closing are already saved and searched.
        getDialog().dismiss();
      }
    });
  }

  private void buildTourSpinner() {
    // The saved position is an index into this list as it is built now, so it restores the same
    // string only if the list's order is unchanged.
    tours = EventData.getDistinctTours(context);
    tourSpinner = (Spinner) v.findViewById(R.id.tourSpinner);
    tourAdapterOne = new SearchSpinnerAdapter(context, R.layout.spinner_row, tours);
    tourSpinner.setAdapter(tourAdapterOne);
    // The saved position is applied before the listener is attached, so this call does not itself
    // save anything or post a search.
    tourSpinner.setSelection(userDefaults.getIntegerPreference(context, "searchTourPosition"));
    tourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This local variable shadows the field, so only the preference is updated; the field
        // keeps the value read in onCreateView.
        String tourS = tourAdapterOne.getItem(position);
        userDefaults.setStringPreference(context, "searchTour", tourS);
        // The string is kept as the search value and the index is kept to restore the spinner the
        // next time the dialog opens.
        userDefaults.setIntegerPreference(context, "searchTourPosition", position);

        // Every pick posts an event straight away, so results update live rather than waiting for
        // the search button.
        bus.post(new doEventSearch());
      }

      // Nothing happens here, so the stored preferences keep their last values.
      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Works the same way as the tour spinner, using the searchSeason and searchSeasonPosition keys.
   */
  private void buildSeasonSpinner() {
    seasons = EventData.getDistinctSeasons(context);
    seasonSpinner = (Spinner) v.findViewById(R.id.seasonSpinner);
    seasonAdapterOne = new SearchSpinnerAdapter(context, R.layout.spinner_row, seasons);
    seasonSpinner.setAdapter(seasonAdapterOne);
    seasonSpinner.setSelection(userDefaults.getIntegerPreference(context, "searchSeasonPosition"));
    seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String seasonS = seasonAdapterOne.getItem(position);
        userDefaults.setStringPreference(context, "searchSeason", seasonS);
        userDefaults.setIntegerPreference(context, "searchSeasonPosition", position);
        bus.post(new doEventSearch());
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Works the same way as the tour spinner, using the searchRegion and searchRegionPosition keys.
   */
  private void buildRegionSpinner() {
    regions = EventData.getDistinctRegions(context);
    regionSpinner = (Spinner) v.findViewById(R.id.regionSpinner);
    regionAdapterOne = new SearchSpinnerAdapter(context, R.layout.spinner_row, regions);
    regionSpinner.setAdapter(regionAdapterOne);
    regionSpinner.setSelection(userDefaults.getIntegerPreference(context, "searchRegionPosition"));
    regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String regionS = regionAdapterOne.getItem(position);
        userDefaults.setStringPreference(context, "searchRegion", regionS);
        userDefaults.setIntegerPreference(context, "searchRegionPosition", position);
        bus.post(new doEventSearch());
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  /**
   * Works the same way as the tour spinner, using the searchCity and searchCityPosition keys.
   */
  private void buildCitySpinner() {
    cities = EventData.getDistinctCities(context);
    citySpinner = (Spinner) v.findViewById(R.id.citySpinner);
    cityAdapterOne = new SearchSpinnerAdapter(context, R.layout.spinner_row, cities);
    citySpinner.setAdapter(cityAdapterOne);
    citySpinner.setSelection(userDefaults.getIntegerPreference(context, "searchCityPosition"));
    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String cityS = cityAdapterOne.getItem(position);
        userDefaults.setStringPreference(context, "searchCity", cityS);
        userDefaults.setIntegerPreference(context, "searchCityPosition", position);
        bus.post(new doEventSearch());
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }
}
