/*
 * Lets the user set a PIN and switch the app into seminar mode for an event. The event id comes
 * from the "eventID" argument. The button handler checks the two PIN fields. On success it stores
 * the seminar flag, PIN and event id in UserDefaults, then replaces the current screen with
 * SeminarModeFragment for the same event.
 */
package com.qs.outreach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class EnterSeminarModeFragment extends Fragment {


    private static final String TAG = "EnterSeminarModeFragmen";

    View rootView;


    Button btn_enter_seminar_mode;
    EditText edt_pin_number_set;
    EditText edt_pin_number_set_confirm;
    Integer currentEventId;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.enter_seminar_mode_fragment, container, false);
        Bundle bundle = getArguments();
        // Without this argument, currentEventId stays null.
        if(bundle!= null && bundle.containsKey("eventID")){
            currentEventId = bundle.getInt("eventID");
        }
        setupListeners();
        return rootView;
    }

    private void setupListeners(){
        edt_pin_number_set = (EditText) rootView.findViewById(R.id.edt_pin_number_set);
        edt_pin_number_set_confirm = (EditText) rootView.findViewById(R.id.edt_pin_number_set_confirm);
        btn_enter_seminar_mode = (Button) rootView.findViewById(R.id.btn_enter_seminar_mode);



        btn_enter_seminar_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String pin1 = edt_pin_number_set.getText().toString();
                String pin2 = edt_pin_number_set_confirm.getText().toString();

                // Checks run in the order empty, length, match. Each failure sets an error on the
                // confirm field and stops, so only one message shows at a time.
                if(pin1.isEmpty() || pin2.isEmpty() ){
                    edt_pin_number_set_confirm.setError("Pin Numbers do not match.");
                    return;
                }

                // Only a minimum is enforced: a PIN of 4 or more characters passes, e.g. "123"
                // fails and "12345" passes.
                if(pin1.length() < 4 || pin2.length() < 4 ){
                    edt_pin_number_set_confirm.setError("Pin Numbers must be 4 numbers.");
                    return;
                }

                //confirm pins match
                if(!pin1.equals(pin2)) {
                    edt_pin_number_set_confirm.setError("Pin Numbers do not match.");
                } else {
                    // Hides the keyboard before leaving, since the next screen replaces this one.
                    Utilities.hideKeyboardFrom(getContext(), view);

                    UserDefaults userDefaults = new UserDefaults();
                    // All three preferences are saved before the screen change, so they stay set
                    // even if the navigation is undone with Back.
                    userDefaults.setBooleanPreference(getContext(), "isSeminar", true);
                    userDefaults.setStringPreference(getContext(),"seminarPinNumber",  pin1);
                    userDefaults.setIntegerPreference(getContext(), "seminarModeEventId", currentEventId);

                    Fragment fragment = new SeminarModeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventID", currentEventId);
                    goToFragment(fragment, bundle);

                }


            }
        });

    }// setupListeners

    private void goToFragment(Fragment fragmentToLoad, Bundle bundle){
        fragmentToLoad.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag used here matches TAG; adding to the back stack lets Back return to the PIN
        // screen.
        fragmentTransaction.replace(R.id.fragment_container, fragmentToLoad, "EnterSeminarModeFragmen");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }


}
