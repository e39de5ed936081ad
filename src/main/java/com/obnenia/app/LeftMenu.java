/*
 * Builds the app's navigation drawer: collapsible section headers that show or hide a group of
 * items, and items that open a screen in the host activity's frame container. onAttach requires
 * the host to provide a title callback and a drawer-closing callback, and onCreateView inflates
 * the layout and has viewDeclaration route the entries' clicks to onClick. onClick dispatches by
 * view id: headers go through toggleSection, which flips a per-section flag, and items mostly go
 * through showScreen, which clears the back stack, swaps the screen, sets the title and closes the
 * drawer. setHome collapses every section and resets highlighting. A few items first request
 * write-storage permission, and a denial is reported in a toast.
 */
package com.obnenia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.obnenia.app.interfaces.CloseDrawer;
import com.obnenia.app.interfaces.SetTitle;

public class LeftMenu extends Fragment implements View.OnClickListener{

	/**
	 * Host activity cast in onAttach; showScreen and setHome send the screen title through it.
	 * onAttach runs before onCreateView, so it is set before any click arrives.
	 */
	SetTitle setTitleObj;
	/**
	 * Host activity cast in onAttach; showScreen and the inspector entry call it as their last
	 * step so the drawer closes after the new screen is chosen.
	 */
	CloseDrawer closeDrawer;
	/**
	 * Menu entries bound in viewDeclaration. Header entries toggle a section in onClick, and other
	 * entries open a screen.
	 */
	TextView tv_about_kmc,tv_ePayment,tv_assesmentTitle,tv_buildingmaintitle,tv_rtiMainTitle,tv_olf_title,
	tv_tank,tv_heritage,tv_birth_reg,tv_death_reg,tv_grievanceHeaderTitle,tv_unauthorizedConstructionId,tv_burningGhatId,
	tv_pay_Use,tv_eCollection,tv_water_spout,tv_weatherHeaderTitle,tv_hall_booking,tv_current_pd,tv_certificate_enlistment,
	tv_water_supply,tv_drainage,tv_regular_demand,tv_pdTaxTitle,tv_fsTaxTitle,tv_optTitle,tv_hdpaTitle,tv_msTitle,tv_all,tvWaiverApplication,
	tvWaiverDemand,tvWaiverApplication2,tvWaiverDemand2;
	
	
	/**
	 * Section containers that toggleSection shows or hides. Each is paired in onClick with one
	 * header and one open flag, for example ll_propertyTaxTitle with tv_property_tax and
	 * is_property_tax_open.
	 */
	LinearLayout ll_paymentTitle, ll_assesmentTaxTitle,ll_buildingTaxTitle,ll_rtiTaxTitle,ll_grievanceTitle, ll_weatherTitle,ll_propertyTaxTitle;
	/**
	 * Root of the recursive walk in highlight. Every TextView found anywhere inside it gets its
	 * background reset on each selection.
	 */
	ScrollView scrollView;
	Intent intent;
	TextView tv_buildingPlanStatusPanel,tv_dateofHearingPanel,tv_spioRtiTitlePanel,tv_appelateRtiMainPanel;
	/**
	 * Both hold the same activity from getActivity(). context feeds setTextAppearance, and
	 * mActivity is used for the inspector intent, permission checks and toasts.
	 */
	Activity mActivity, context;
	private ProgressDialog mProgressDialog;
	/**
	 * Open state of each section, one flag per container. All start false, so the first tap on a
	 * header opens its section. onClick stores back the value toggleSection returns, and setHome
	 * clears them all.
	 */
	boolean is_ePayment_open=false,is_assesment_open=false,is_building_open=false,is_rti_open=false,is_grievance_open=false,is_weather_info_open=false,is_property_tax_open=false;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * that carry any other code are handed to super.
	 */
	private final int REQUEST_CODE_ASK_WRITE_PERMISSIONS = 124;
	TextView tv_tide_log,tv_water_level;
	TextView tv_rain_fall,tv_temp_log,tv_regGrievanceTitle,tv_regGrievanceEnvironmentalTitle,tv_searchGrievanceTitle, tv_property_tax,tv_fresh_supplementory,tv_outstanding_loi,tv_adv_tracking;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself;
		// attaching it here as well would give the view a parent twice.
		View retView= inflater.inflate(R.layout.left_menu, container, false);
		// Set before viewDeclaration and before any click, because toggleSection and setHome pass
		// context to setTextAppearance.
		context = getActivity();
        viewDeclaration(retView);
		return retView;
	}

	// Binds the menu views and registers this fragment as their click listener.
	private void viewDeclaration(View retView) {
		// Same activity as context; assigned here so the click paths that use mActivity have it
		// once views are bound.
		mActivity = getActivity();
		scrollView=(ScrollView)retView.findViewById(R.id.sc_scroll_view);
		// The section containers are only looked up, not given listeners: their visibility is
		// changed only through their header entries.
		ll_paymentTitle =(LinearLayout)retView.findViewById(R.id.ll_paymentTitle);
		ll_assesmentTaxTitle =(LinearLayout)retView.findViewById(R.id.ll_assesmentTaxTitle);
		ll_buildingTaxTitle =(LinearLayout)retView.findViewById(R.id.ll_buildingTaxTitle);
		ll_rtiTaxTitle =(LinearLayout)retView.findViewById(R.id.ll_rtiTaxTitle);
		ll_grievanceTitle =(LinearLayout)retView.findViewById(R.id.ll_grievanceTitle);
		ll_weatherTitle =(LinearLayout)retView.findViewById(R.id.ll_weatherTitle);
		tv_about_kmc =(TextView)retView.findViewById(R.id.tv_about_kmc);
		// Each entry registers this fragment, so every click lands in the single onClick switch,
		// which tells entries apart by view id.
		tv_about_kmc.setOnClickListener(this);
		tv_ePayment =(TextView)retView.findViewById(R.id.tv_ePayment);
		tv_ePayment.setOnClickListener(this);
		tv_assesmentTitle =(TextView)retView.findViewById(R.id.tv_assesmentTitle);
		tv_assesmentTitle.setOnClickListener(this);
		tv_buildingmaintitle =(TextView)retView.findViewById(R.id.tv_buildingmaintitle);
		tv_buildingmaintitle.setOnClickListener(this);
		tv_rtiMainTitle =(TextView)retView.findViewById(R.id.tv_rtiMainTitle);
		tv_rtiMainTitle.setOnClickListener(this);
		tv_olf_title =(TextView)retView.findViewById(R.id.tv_olf_title);
		tv_olf_title.setOnClickListener(this);
		tv_tank =(TextView)retView.findViewById(R.id.tv_tank);
		tv_tank.setOnClickListener(this);
		tv_heritage =(TextView)retView.findViewById(R.id.tv_heritage);
		tv_heritage.setOnClickListener(this);
		tv_birth_reg =(TextView)retView.findViewById(R.id.tv_birth_reg);
		tv_birth_reg.setOnClickListener(this);
		tv_death_reg =(TextView)retView.findViewById(R.id.tv_death_reg);
		tv_death_reg.setOnClickListener(this);
		tv_grievanceHeaderTitle =(TextView)retView.findViewById(R.id.tv_grievanceHeaderTitle);
		tv_grievanceHeaderTitle.setOnClickListener(this);
		tv_unauthorizedConstructionId =(TextView)retView.findViewById(R.id.tv_unauthorizedConstructionId);
		tv_unauthorizedConstructionId.setOnClickListener(this);
		tv_burningGhatId =(TextView)retView.findViewById(R.id.tv_burningGhatId);
		tv_burningGhatId.setOnClickListener(this);
		tv_pay_Use =(TextView)retView.findViewById(R.id.tv_pay_Use);
		tv_pay_Use.setOnClickListener(this);
		tv_eCollection =(TextView)retView.findViewById(R.id.tv_eCollection);
		tv_eCollection.setOnClickListener(this);
		tv_water_spout =(TextView)retView.findViewById(R.id.tv_water_spout);
		tv_water_spout.setOnClickListener(this);
		tv_weatherHeaderTitle =(TextView)retView.findViewById(R.id.tv_weatherHeaderTitle);
		tv_weatherHeaderTitle.setOnClickListener(this);
		tv_hall_booking =(TextView)retView.findViewById(R.id.tv_hall_booking);
		tv_hall_booking.setOnClickListener(this);
		tv_current_pd =(TextView)retView.findViewById(R.id.tv_current_pd);
		tv_current_pd.setOnClickListener(this);
		tv_certificate_enlistment =(TextView)retView.findViewById(R.id.tv_certificate_enlistment);
		tv_certificate_enlistment.setOnClickListener(this);
		tv_water_supply =(TextView)retView.findViewById(R.id.tv_water_supply);
		tv_water_supply.setOnClickListener(this);
		
		tv_drainage =(TextView)retView.findViewById(R.id.tv_drainage);
		tv_drainage.setOnClickListener(this);
		tv_regular_demand =(TextView)retView.findViewById(R.id.tv_regular_demand);
		tv_regular_demand.setOnClickListener(this);
		tv_pdTaxTitle =(TextView)retView.findViewById(R.id.tv_pdTaxTitle);
		tv_pdTaxTitle.setOnClickListener(this);
		tv_fsTaxTitle =(TextView)retView.findViewById(R.id.tv_fsTaxTitle);
		tv_fsTaxTitle.setOnClickListener(this);
		tv_optTitle =(TextView)retView.findViewById(R.id.tv_optTitle);
		tv_optTitle.setOnClickListener(this);
		tv_hdpaTitle =(TextView)retView.findViewById(R.id.tv_hdpaTitle);
		tv_hdpaTitle.setOnClickListener(this);
		tv_msTitle =(TextView)retView.findViewById(R.id.tv_msTitle);
		tv_msTitle.setOnClickListener(this);
		tv_buildingPlanStatusPanel =(TextView)retView.findViewById(R.id.tv_buildingPlanStatusPanel);
		tv_buildingPlanStatusPanel.setOnClickListener(this);
		tv_dateofHearingPanel =(TextView)retView.findViewById(R.id.tv_dateofHearingPanel);
		tv_dateofHearingPanel.setOnClickListener(this);
		tv_spioRtiTitlePanel =(TextView)retView.findViewById(R.id.tv_spioRtiTitlePanel);
		tv_spioRtiTitlePanel.setOnClickListener(this);
		tv_appelateRtiMainPanel =(TextView)retView.findViewById(R.id.tv_appelateRtiMainPanel);
		tv_appelateRtiMainPanel.setOnClickListener(this);
		tv_regGrievanceTitle =(TextView)retView.findViewById(R.id.tv_regGrievanceTitle);
		tv_regGrievanceTitle.setOnClickListener(this);
		// The layout id differs from the field name; onClick matches on R.id.tv_reg_grievance_new,
		// so this entry opens the environmental grievance screen.
		tv_regGrievanceEnvironmentalTitle =(TextView)retView.findViewById(R.id.tv_reg_grievance_new);
		tv_regGrievanceEnvironmentalTitle.setOnClickListener(this);
		tv_searchGrievanceTitle =(TextView)retView.findViewById(R.id.tv_searchGrievanceTitle);
		tv_searchGrievanceTitle.setOnClickListener(this);
		tv_temp_log =(TextView)retView.findViewById(R.id.tv_temp_log);
		tv_temp_log.setOnClickListener(this);
		tv_rain_fall =(TextView)retView.findViewById(R.id.tv_rain_fall);
		tv_rain_fall.setOnClickListener(this);
		tv_tide_log =(TextView)retView.findViewById(R.id.tv_tide_log);
		tv_tide_log.setOnClickListener(this);
		tv_water_level =(TextView)retView.findViewById(R.id.tv_water_level);
		tv_water_level.setOnClickListener(this);
		tv_property_tax =(TextView)retView.findViewById(R.id.tv_property_tax);
		tv_property_tax.setOnClickListener(this);
		tv_all =(TextView)retView.findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_fresh_supplementory =(TextView)retView.findViewById(R.id.tv_fresh_supplementory);
		tv_fresh_supplementory.setOnClickListener(this);
		tv_outstanding_loi =(TextView)retView.findViewById(R.id.tv_outstanding_loi);
		tv_outstanding_loi.setOnClickListener(this);
		
		// The waiver entries come in pairs (with and without the 2 suffix); onClick sends each
		// pair to the same screen, so the same screen can be reached from two places in the menu.
		tvWaiverApplication = (TextView) retView.findViewById(R.id.tvWaiverApplication);
		tvWaiverApplication.setOnClickListener(this);
		tvWaiverDemand = (TextView) retView.findViewById(R.id.tvWaiverDemand);
		tvWaiverDemand.setOnClickListener(this);
		tvWaiverApplication2 = (TextView) retView.findViewById(R.id.tvWaiverApplication2);
		tvWaiverApplication2.setOnClickListener(this);
		tvWaiverDemand2 = (TextView) retView.findViewById(R.id.tvWaiverDemand2);
		tvWaiverDemand2.setOnClickListener(this);

		tv_adv_tracking = (TextView) retView.findViewById(R.id.tv_adv_tracking);
		tv_adv_tracking.setOnClickListener(this);
		// Bound last but still needed before any property-tax header tap or setHome call, both of
		// which change its visibility.
		ll_propertyTaxTitle =(LinearLayout)retView.findViewById(R.id.ll_propertyTaxTitle);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts happen here so later code can call the callbacks without checks. A host
        // lacking either interface fails at attach time with a message naming the missing
        // interface, not later on a click.
        try {
            closeDrawer = (CloseDrawer) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement closeDrawer");
        }
        try {
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. An id with no case is ignored without error.
        switch (v.getId()) {
            case R.id.tv_ePayment:
                // Java passes the boolean by value, so the returned state must be stored back into
                // the field. Without the assignment the flag stays stale and the next tap would
                // flip from the wrong state.
                is_ePayment_open = toggleSection(tv_ePayment, ll_paymentTitle, is_ePayment_open);
                break;
            case R.id.tv_property_tax:
                is_property_tax_open = toggleSection(tv_property_tax, ll_propertyTaxTitle, is_property_tax_open);
                break;
            case R.id.tv_assesmentTitle:
                is_assesment_open = toggleSection(tv_assesmentTitle, ll_assesmentTaxTitle, is_assesment_open);
                break;
            case R.id.tv_buildingmaintitle:
                is_building_open = toggleSection(tv_buildingmaintitle, ll_buildingTaxTitle, is_building_open);
                break;
            case R.id.tv_rtiMainTitle:
                is_rti_open = toggleSection(tv_rtiMainTitle, ll_rtiTaxTitle, is_rti_open);
                break;
            case R.id.tv_grievanceHeaderTitle:
                is_grievance_open = toggleSection(tv_grievanceHeaderTitle, ll_grievanceTitle, is_grievance_open);
                break;
            case R.id.tv_weatherHeaderTitle:
                is_weather_info_open = toggleSection(tv_weatherHeaderTitle, ll_weatherTitle, is_weather_info_open);
                break;
            case R.id.tv_rain_fall:
                // Each tap builds a new screen instance, so a screen reopened from the menu starts
                // fresh rather than reusing earlier state.
                showScreen(v, new RainFall());
                break;
            case R.id.tv_temp_log:
                showScreen(v, new TemperatureLog());
                break;
            case R.id.tv_tide_log:
                showScreen(v, new TideLog());
                break;
            case R.id.tv_water_level:
                showScreen(v, new WaterLevelActivity());
                break;
            case R.id.tv_buildingPlanStatusPanel:
                showScreen(v, new BuildingPlanStatusNew());
                break;
            case R.id.tv_spioRtiTitlePanel:
                showScreen(v, new SpioNew());
                break;
            case R.id.tv_appelateRtiMainPanel:
                showScreen(v, new AppellateAuthorityRTINew());
                break;
            case R.id.tv_tank:
                showScreen(v, new Tanks());
                break;
            case R.id.tv_heritage:
                showScreen(v, new HeritageBuilding());
                break;
            case R.id.tv_burningGhatId:
                showScreen(v, new BurningGhatStatus());
                break;
            case R.id.tv_birth_reg:
                showScreen(v, new BirthRegistration());
                break;
            case R.id.tv_death_reg:
                showScreen(v, new DeathRegistration());
                break;
            case R.id.tv_optTitle:
                showScreen(v, new OutstandingPropertyTax());
                break;
            case R.id.tv_olf_title:
                showScreen(v, new OutstandingLicenceFees());
                break;
            case R.id.tv_hdpaTitle:
                showScreen(v, new HearingDatePropertyAssesment());
                break;
            case R.id.tv_pdTaxTitle:
                showScreen(v, new LastDateOfRebatePDtax());
                break;
            case R.id.tv_fsTaxTitle:
                showScreen(v, new LastDateOfRebateFStax());
                break;
            case R.id.tv_msTitle:
                showScreen(v, new StreetCodeList());
                break;
            case R.id.tv_dateofHearingPanel:
                showScreen(v, new DateOfHearingUs400());
                break;
            case R.id.tv_eCollection:
                showScreen(v, new Ecollection());
                break;
            case R.id.tv_water_spout:
                showScreen(v, new WaterSpout());
                break;
            case R.id.tv_adv_tracking:
                // This entry starts a separate activity instead of replacing the fragment. It
                // calls highlight directly and closes the drawer itself, but it does not clear the
                // back stack or change the title.
                highlight(v, scrollView);
                startActivity(new Intent(mActivity, InspectorLogin.class));
                closeDrawer.onCloseDrawer();
                break;
            case R.id.tv_hall_booking:
                showScreen(v, new Login());
                break;
            case R.id.tv_regGrievanceTitle:
                showScreen(v, new GrievanceNew());
                break;
            case R.id.tv_reg_grievance_new:
                showScreen(v, new EnvironmentalGrievance());
                break;
            case R.id.tv_searchGrievanceTitle:
                showScreen(v, new GrievanceSearch());
                break;
            case R.id.tv_unauthorizedConstructionId:
                showScreen(v, new UnauthorizedConstructionFrag());
                break;
            // Both ids of a pair share one case, so either entry opens the same screen and is the
            // one highlighted.
            case R.id.tvWaiverApplication:
            case R.id.tvWaiverApplication2:
                showScreen(v, new WaiverApplicationFragment());
                break;
            case R.id.tvWaiverDemand:
            case R.id.tvWaiverDemand2:
                // requestPermissions returns at once and the answer arrives later in
                // onRequestPermissionsResult, so the screen below opens whether or not the
                // permission is granted.
                checkWriteExternalStoragePermission();
                showScreen(v, new WaiverDemandFragment());
                break;
            case R.id.tv_drainage:
                checkWriteExternalStoragePermission();
                showScreen(v, new DrainageFrag());
                break;
            case R.id.tv_certificate_enlistment:
                checkWriteExternalStoragePermission();
                showScreen(v, new CertificateEnlistment());
                break;
            case R.id.tv_about_kmc:
                // showScreen sets the title to the entry's text first; setHome then overwrites it
                // with a fixed title and resets all sections. This order lets setHome's title and
                // backgrounds win.
                showScreen(v, new HomeFragment());
                setHome();
                break;
        }
    }

    // Opens or closes a section under its header and returns the new open state.
    private boolean toggleSection(TextView header, LinearLayout section, boolean open) {
        // Example: a closed section (false) becomes true, so the container turns VISIBLE, the
        // header takes openText and the open icon, and true is returned for onClick to store.
        open = !open;
        section.setVisibility(open ? View.VISIBLE : View.GONE);
        header.setTextAppearance(context, open ? R.style.openText : R.style.normalText);
        // The icon sits in the right-hand slot; 0 for the other slots means no drawable there.
        header.setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? R.drawable.icon_kmc_menu_open : R.drawable.icon_kmc_menu, 0);
        return open;
    }

    // Highlights the chosen item, shows its screen afresh (no screens stacked before it) under the
    // item's label and closes the drawer.
    private void showScreen(View item, Fragment screen) {
        // Highlight comes first so the selection shows even while the fragment swap is still
        // queued.
        highlight(item, scrollView);
        // POP_BACK_STACK_INCLUSIVE with a null name pops every entry. The replace below is not
        // added to the back stack either, so Back from the new screen does not return to screens
        // opened earlier.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit is asynchronous: the new fragment attaches on a later pass of the main thread,
        // after the pop above, which was queued earlier.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, screen).commit();
        // The cast holds because showScreen is only called from onClick for entries bound as
        // TextViews. The screen title is the entry's visible label.
        setTitleObj.setTitle(((TextView) item).getText().toString());
        closeDrawer.onCloseDrawer();
    }

    /**
     * Depth-first walk: nested ViewGroups are searched in turn, and every TextView gets the
     * selected background if it is the clicked item and the plain one otherwise. Headers are
     * TextViews too, so choosing an item also clears any header highlight. Views that are neither
     * are left as they are.
     */
    private void highlight(View item, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                highlight(item, (ViewGroup) child);
            } else if (child instanceof TextView) {
                // Compares references, not ids, so only the exact view that was clicked is marked
                // selected.
                child.setBackgroundResource(child == item ? R.drawable.gradient_background_selected : R.drawable.gradient_background_not_selected);
            }
        }
    }

    // Resets the menu to the "About KMC" entry: collapses all sections and clears their selection.
    public void setHome() {
        // Goes to standard output, which Android routes to logcat.
        System.out.println("********* ABOUT KMC *************");
        // Fixed title, not taken from an entry's text, so it stays the same whatever text the
        // about entry has in the layout.
        setTitleObj.setTitle("About KMC");

        // All seven section containers are hidden here. The open flags are reset below to match,
        // because toggleSection decides from the flag, not from the view.
        ll_assesmentTaxTitle.setVisibility(View.GONE);
        ll_buildingTaxTitle.setVisibility(View.GONE);
        ll_rtiTaxTitle.setVisibility(View.GONE);
        ll_grievanceTitle.setVisibility(View.GONE);
        ll_paymentTitle.setVisibility(View.GONE);
        ll_weatherTitle.setVisibility(View.GONE);
        ll_propertyTaxTitle.setVisibility(View.GONE);

        // The property tax header gets its style, icon and background reset together here; the
        // other headers' backgrounds are reset further down.
        tv_property_tax.setTextAppearance(context, R.style.normalText);
        tv_property_tax.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);
        tv_property_tax.setBackgroundResource(R.drawable.gradient_background_not_selected);

        tv_assesmentTitle.setTextAppearance(context, R.style.normalText);
        tv_buildingmaintitle.setTextAppearance(context, R.style.normalText);

        tv_rtiMainTitle.setTextAppearance(context, R.style.normalText);
        tv_grievanceHeaderTitle.setTextAppearance(context, R.style.normalText);
        tv_ePayment.setTextAppearance(context, R.style.normalText);
        tv_weatherHeaderTitle.setTextAppearance(context, R.style.normalText);

        tv_assesmentTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);
        tv_buildingmaintitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);

        tv_rtiMainTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);
        tv_grievanceHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);
        tv_ePayment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);
        tv_weatherHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_kmc_menu, 0);

        // Without this reset a section hidden above could still be marked open. Its next header
        // tap would then flip true to false and keep it hidden, so the first tap would seem to do
        // nothing.
        is_assesment_open = false;
        is_building_open = false;
        is_rti_open = false;
        is_grievance_open = false;
        is_ePayment_open = false;
        is_weather_info_open = false;
        is_property_tax_open = false;

        // Backgrounds are set field by field rather than through highlight, and the about entry is
        // the one marked selected.
        tv_about_kmc.setBackgroundResource(R.drawable.gradient_background_selected);
        tv_ePayment.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_assesmentTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_buildingmaintitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_rtiMainTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_olf_title.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_tank.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_heritage.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_birth_reg.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_death_reg.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_burningGhatId.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_unauthorizedConstructionId.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_pay_Use.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_eCollection.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_water_spout.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_adv_tracking.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_current_pd.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_outstanding_loi.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tvWaiverApplication.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tvWaiverDemand.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tvWaiverApplication2.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tvWaiverDemand2.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_fresh_supplementory.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_all.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_certificate_enlistment.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_regular_demand.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_drainage.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_water_supply.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_pdTaxTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_fsTaxTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_optTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_hdpaTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_msTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_buildingPlanStatusPanel.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_dateofHearingPanel.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_spioRtiTitlePanel.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_appelateRtiMainPanel.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_regGrievanceTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_searchGrievanceTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_temp_log.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_rain_fall.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_tide_log.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_water_level.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_hall_booking.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_regGrievanceEnvironmentalTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_grievanceHeaderTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
        tv_weatherHeaderTitle.setBackgroundResource(R.drawable.gradient_background_not_selected);
    }

    private void checkWriteExternalStoragePermission() {
        // Runtime permission requests exist only from API 23 (M). On older versions the permission
        // comes from the manifest at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checked first so no system dialog appears when the permission is already granted.
            if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The fragment's own requestPermissions routes the answer to this fragment's
                    // onRequestPermissionsResult, not to the activity's.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_WRITE_PERMISSIONS);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_WRITE_PERMISSIONS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_WRITE_PERMISSIONS:
                // An interrupted request can deliver empty arrays, hence the length check. Only
                // one permission is requested, so index 0 is its result. A grant shows nothing;
                // only a denial shows the toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mActivity, getString(R.string.external_storage_permission_denial_msg), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code is left to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
