package com.obnenia.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.obnenia.app.interfaces.CloseDrawer;
import com.obnenia.app.interfaces.SetTitle;

/**
 * Menu fragment whose TextView items all report taps to this fragment, since each one registers
 * this as its click listener.
 */
public class LeftMenu extends Fragment implements View.OnClickListener{

	SetTitle setTitleObj;
	CloseDrawer closeDrawer;
	TextView tv_about_kmc,tv_ePayment,tv_assesmentTitle,tv_buildingmaintitle,tv_rtiMainTitle,tv_olf_title,
	tv_tank,tv_heritage,tv_birth_reg,tv_death_reg,tv_grievanceHeaderTitle,tv_unauthorizedConstructionId,tv_burningGhatId,
	tv_pay_Use,tv_eCollection,tv_water_spout,tv_weatherHeaderTitle,tv_hall_booking,tv_current_pd,tv_certificate_enlistment,
	tv_water_supply,tv_drainage,tv_regular_demand,tv_pdTaxTitle,tv_fsTaxTitle,tv_optTitle,tv_hdpaTitle,tv_msTitle,tv_all,tvWaiverApplication,
	tvWaiverDemand,tvWaiverApplication2,tvWaiverDemand2;
	
	
	LinearLayout ll_paymentTitle, ll_assesmentTaxTitle,ll_buildingTaxTitle,ll_rtiTaxTitle,ll_grievanceTitle, ll_weatherTitle,ll_propertyTaxTitle;
	ScrollView scrollView;
	Intent intent;
	TextView tv_buildingPlanStatusPanel,tv_dateofHearingPanel,tv_spioRtiTitlePanel,tv_appelateRtiMainPanel;
	Activity mActivity, context;
	private ProgressDialog mProgressDialog;
	boolean is_ePayment_open=false,is_assesment_open=false,is_building_open=false,is_rti_open=false,is_grievance_open=false,is_weather_info_open=false,is_property_tax_open=false;
	private final int REQUEST_CODE_ASK_WRITE_PERMISSIONS = 124;
	TextView tv_rain_fall,tv_temp_log,tv_regGrievanceTitle,tv_regGrievanceEnvironmentalTitle,tv_searchGrievanceTitle, tv_property_tax,tv_fresh_supplementory,tv_outstanding_loi,tv_adv_tracking;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Passing true would make inflate return the container instead.
		View retView= inflater.inflate(R.layout.left_menu, container, false);
		// context and mActivity both hold the same getActivity() result, so either field can be
		// used for the host Activity.
		context = getActivity();
        // Must run after inflation and before the view is returned, because it looks every id up
        // in retView.
        viewDeclaration(retView);
		return retView;
	}

	// Binds the menu views and registers this fragment as their click listener.
	private void viewDeclaration(View retView) {
		mActivity = getActivity();
		scrollView=(ScrollView)retView.findViewById(R.id_2.sc_scroll_view);
		// The section LinearLayouts are only looked up and get no click listener. Taps land on
		// their title TextViews instead.
		ll_paymentTitle =(LinearLayout)retView.findViewById(R.id_2.ll_paymentTitle);
		ll_assesmentTaxTitle =(LinearLayout)retView.findViewById(R.id_2.ll_assesmentTaxTitle);
		ll_buildingTaxTitle =(LinearLayout)retView.findViewById(R.id_2.ll_buildingTaxTitle);
		ll_rtiTaxTitle =(LinearLayout)retView.findViewById(R.id_2.ll_rtiTaxTitle);
		ll_grievanceTitle =(LinearLayout)retView.findViewById(R.id_2.ll_grievanceTitle);
		ll_weatherTitle =(LinearLayout)retView.findViewById(R.id_2.ll_weatherTitle);
		tv_about_kmc =(TextView)retView.findViewById(R.id_2.tv_about_kmc);
		tv_about_kmc.setOnClickListener(this);
		tv_ePayment =(TextView)retView.findViewById(R.id_2.tv_ePayment);
		tv_ePayment.setOnClickListener(this);
		tv_assesmentTitle =(TextView)retView.findViewById(R.id_2.tv_assesmentTitle);
		tv_assesmentTitle.setOnClickListener(this);
		tv_buildingmaintitle =(TextView)retView.findViewById(R.id_2.tv_buildingmaintitle);
		tv_buildingmaintitle.setOnClickListener(this);
		tv_rtiMainTitle =(TextView)retView.findViewById(R.id_2.tv_rtiMainTitle);
		tv_rtiMainTitle.setOnClickListener(this);
		tv_olf_title =(TextView)retView.findViewById(R.id_2.tv_olf_title);
		tv_olf_title.setOnClickListener(this);
		tv_tank =(TextView)retView.findViewById(R.id_2.tv_tank);
		tv_tank.setOnClickListener(this);
		tv_heritage =(TextView)retView.findViewById(R.id_2.tv_heritage);
		tv_heritage.setOnClickListener(this);
		tv_birth_reg =(TextView)retView.findViewById(R.id_2.tv_birth_reg);
		tv_birth_reg.setOnClickListener(this);
		tv_death_reg =(TextView)retView.findViewById(R.id_2.tv_death_reg);
		tv_death_reg.setOnClickListener(this);
		tv_grievanceHeaderTitle =(TextView)retView.findViewById(R.id_2.tv_grievanceHeaderTitle);
		tv_grievanceHeaderTitle.setOnClickListener(this);
		tv_unauthorizedConstructionId =(TextView)retView.findViewById(R.id_2.tv_unauthorizedConstructionId);
		tv_unauthorizedConstructionId.setOnClickListener(this);
		tv_burningGhatId =(TextView)retView.findViewById(R.id_2.tv_burningGhatId);
		tv_burningGhatId.setOnClickListener(this);
		tv_pay_Use =(TextView)retView.findViewById(R.id_2.tv_pay_Use);
		tv_pay_Use.setOnClickListener(this);
		tv_eCollection =(TextView)retView.findViewById(R.id_2.tv_eCollection);
		tv_eCollection.setOnClickListener(this);
		tv_water_spout =(TextView)retView.findViewById(R.id_2.tv_water_spout);
		tv_water_spout.setOnClickListener(this);
		tv_weatherHeaderTitle =(TextView)retView.findViewById(R.id_2.tv_weatherHeaderTitle);
		tv_weatherHeaderTitle.setOnClickListener(this);
		tv_hall_booking =(TextView)retView.findViewById(R.id_2.tv_hall_booking);
		tv_hall_booking.setOnClickListener(this);
		tv_current_pd =(TextView)retView.findViewById(R.id_2.tv_current_pd);
		tv_current_pd.setOnClickListener(this);
		tv_certificate_enlistment =(TextView)retView.findViewById(R.id_2.tv_certificate_enlistment);
		tv_certificate_enlistment.setOnClickListener(this);
		tv_water_supply =(TextView)retView.findViewById(R.id_2.tv_water_supply);
		tv_water_supply.setOnClickListener(this);
		
		tv_drainage =(TextView)retView.findViewById(R.id_2.tv_drainage);
		tv_drainage.setOnClickListener(this);
		tv_regular_demand =(TextView)retView.findViewById(R.id_2.tv_regular_demand);
		tv_regular_demand.setOnClickListener(this);
		tv_pdTaxTitle =(TextView)retView.findViewById(R.id_2.tv_pdTaxTitle);
		tv_pdTaxTitle.setOnClickListener(this);
		tv_fsTaxTitle =(TextView)retView.findViewById(R.id_2.tv_fsTaxTitle);
		tv_fsTaxTitle.setOnClickListener(this);
		tv_optTitle =(TextView)retView.findViewById(R.id_2.tv_optTitle);
		tv_optTitle.setOnClickListener(this);
		tv_hdpaTitle =(TextView)retView.findViewById(R.id_2.tv_hdpaTitle);
		tv_hdpaTitle.setOnClickListener(this);
		tv_msTitle =(TextView)retView.findViewById(R.id_2.tv_msTitle);
		tv_msTitle.setOnClickListener(this);
		tv_buildingPlanStatusPanel =(TextView)retView.findViewById(R.id_2.tv_buildingPlanStatusPanel);
		tv_buildingPlanStatusPanel.setOnClickListener(this);
		tv_dateofHearingPanel =(TextView)retView.findViewById(R.id_2.tv_dateofHearingPanel);
		tv_dateofHearingPanel.setOnClickListener(this);
		tv_spioRtiTitlePanel =(TextView)retView.findViewById(R.id_2.tv_spioRtiTitlePanel);
		tv_spioRtiTitlePanel.setOnClickListener(this);
		tv_appelateRtiMainPanel =(TextView)retView.findViewById(R.id_2.tv_appelateRtiMainPanel);
		tv_appelateRtiMainPanel.setOnClickListener(this);
		tv_regGrievanceTitle =(TextView)retView.findViewById(R.id_2.tv_regGrievanceTitle);
		tv_regGrievanceTitle.setOnClickListener(this);
		// This field is bound to the id tv_reg_grievance_new, not to an id matching its own name.
		// Renaming either side must keep them paired.
		tv_regGrievanceEnvironmentalTitle =(TextView)retView.findViewById(R.id_2.tv_reg_grievance_new);
		tv_regGrievanceEnvironmentalTitle.setOnClickListener(this);
		tv_searchGrievanceTitle =(TextView)retView.findViewById(R.id_2.tv_searchGrievanceTitle);
		tv_searchGrievanceTitle.setOnClickListener(this);
		tv_temp_log =(TextView)retView.findViewById(R.id_2.tv_temp_log);
		tv_temp_log.setOnClickListener(this);
		tv_rain_fall =(TextView)retView.findViewById(R.id_2.tv_rain_fall);
		tv_rain_fall.setOnClickListener(this);
		tv_property_tax =(TextView)retView.findViewById(R.id_2.tv_property_tax);
		tv_property_tax.setOnClickListener(this);
		tv_all =(TextView)retView.findViewById(R.id_2.tv_all);
		tv_all.setOnClickListener(this);
		tv_fresh_supplementory =(TextView)retView.findViewById(R.id_2.tv_fresh_supplementory);
		tv_fresh_supplementory.setOnClickListener(this);
		tv_outstanding_loi =(TextView)retView.findViewById(R.id_2.tv_outstanding_loi);
		tv_outstanding_loi.setOnClickListener(this);
		
		// The waiver items come in two pairs, each bound to its own id with the same listener.
		// Clicks on them can only be told apart by view.
		tvWaiverApplication = (TextView) retView.findViewById(R.id_2.tvWaiverApplication);
		tvWaiverApplication.setOnClickListener(this);
		tvWaiverDemand = (TextView) retView.findViewById(R.id_2.tvWaiverDemand);
		tvWaiverDemand.setOnClickListener(this);
		tvWaiverApplication2 = (TextView) retView.findViewById(R.id_2.tvWaiverApplication2);
		tvWaiverApplication2.setOnClickListener(this);
		tvWaiverDemand2 = (TextView) retView.findViewById(R.id_2.tvWaiverDemand2);
		tvWaiverDemand2.setOnClickListener(this);

		tv_adv_tracking = (TextView) retView.findViewById(R.id_2.tv_adv_tracking);
		tv_adv_tracking.setOnClickListener(this);
		// This layout is looked up last and, like the other section layouts, gets no listener.
		ll_propertyTaxTitle =(LinearLayout)retView.findViewById(R.id_2.ll_propertyTaxTitle);
	}

}
