package com.obnenia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obnenia.app.interfaces.CloseDrawer;
import com.obnenia.app.interfaces.SetTitle;

public class LeftMenu extends Fragment implements View.OnClickListener {

    CloseDrawer closeDrawer;
    SetTitle setTitleObj;
    Activity context;
    TextView tv_about_kmc, tv_fresh_supplementory, tv_fsTaxTitle, tv_assesmentTitle, tv_hdpaTitle, tv_msTitle, tv_pdTaxTitle, tv_regular_demand;
    TextView tv_all, tv_certificate_enlistment, tv_buildingPlanStatusPanel, tv_appelateRtiMainPanel, tv_dateofHearingPanel, tv_spioRtiTitlePanel;
    TextView tv_olf_title, tv_tank, tv_heritage, tv_buildingmaintitle;
    TextView tv_drainage, tv_water_supply, tv_birth_reg, tv_death_reg, tv_burningGhatId, tv_unauthorizedConstructionId;
    TextView tv_pay_Use, tv_eCollection;
    TextView tv_water_spout, tv_adv_tracking;
    TextView tv_current_pd, tv_outstanding_loi;
    TextView tvWaiverApplication, tvWaiverDemand, tvWaiverApplication2, tvWaiverDemand2, tv_optTitle;
    LinearLayout ll_assesmentTaxTitle, ll_buildingTaxTitle;
    LinearLayout ll_rtiTaxTitle, ll_weatherTitle, ll_grievanceTitle, ll_paymentTitle, ll_propertyTaxTitle;
    TextView tv_rain_fall, tv_temp_log, tv_weatherHeaderTitle;
    TextView tv_rtiMainTitle, tv_grievanceHeaderTitle, tv_ePayment;
    TextView tv_property_tax;

    TextView tv_regGrievanceTitle, tv_searchGrievanceTitle;
    Activity mActivity;
    boolean is_ePayment_open = false, is_assesment_open = false, is_building_open = false,
            is_rti_open = false, is_grievance_open = false, is_weather_info_open = false, is_property_tax_open = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            closeDrawer = (CloseDrawer) activity;
        } catch (ClassCastException e) {
            // Each interface is checked separately so the exception names the one the host
            // activity lacks; the fragment cannot attach to an activity that does not implement
            // both.
            throw new ClassCastException(activity.toString() + " must implement closeDrawer");
        }
        try {
            setTitleObj = (SetTitle) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement setTitle");
        }
    }

    // Resets the menu to the "About KMC" entry: collapses all sections and clears their selection.
    public void setHome() {
        System.out.println("********* ABOUT KMC *************");
        // The title is pushed through the host activity's SetTitle, so onAttach must have run
        // first.
        setTitleObj.setTitle("About KMC");

        // All expandable section containers are hidden; the open flags further down are cleared to
        // match, so the stored state agrees with what is shown.
        ll_assesmentTaxTitle.setVisibility(View.GONE);
        ll_buildingTaxTitle.setVisibility(View.GONE);
        ll_rtiTaxTitle.setVisibility(View.GONE);
        ll_grievanceTitle.setVisibility(View.GONE);
        ll_paymentTitle.setVisibility(View.GONE);
        ll_weatherTitle.setVisibility(View.GONE);
        ll_propertyTaxTitle.setVisibility(View.GONE);

        // The property tax header is restyled apart from the others, but it gets the same normal
        // text, menu icon and unselected background.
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

        // These flags must stay in step with the GONE visibility above; leaving one true would
        // record a section as open while it is hidden.
        is_assesment_open = false;
        is_building_open = false;
        is_rti_open = false;
        is_grievance_open = false;
        is_ePayment_open = false;
        is_weather_info_open = false;
        is_property_tax_open = false;

        // About KMC is the only entry left with the selected background; every other header and
        // item is reset to unselected.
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
    }

    /**
     * Runtime permission checks exist only from API 23 (M); on older versions the permission is
     * granted at install, so nothing is asked.
     */
    private void checkWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Request code 124 must match the case handled in onRequestPermissionsResult,
                    // or the denial toast is never shown.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 124:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before indexing. Only index 0 is read because exactly one permission is
                // requested. A grant shows nothing; only a denial shows the toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mActivity, getString(R.string.external_storage_permission_denial_msg), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes this fragment did not issue are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
