/*
 * Lists important contacts by name and lets the user call one through
 * AlertsManager.buildAlertCall. Tapping the call button or the whole row runs the same steps. On
 * Android 6.0 (M) and later, the CALL_PHONE runtime permission is checked against the hosting
 * fragment's activity. If it is missing, it is requested with request code 5 and that tap shows no
 * call dialog. Otherwise, and on older versions where the permission is granted at install, the
 * dialog opens with the item's number. The fragment has to be attached when a tap arrives, since
 * every branch calls fragment.getActivity().
 */
package com.dorberel.adapters;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.R;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.structures.ImportantNumber;
import com.dorberel.view_holders.ImportantNumberViewHolder;

import java.util.List;

public class ImportantNumbersRecyclerViewAdapter extends RecyclerView.Adapter<ImportantNumberViewHolder> {



    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;

    public List<ImportantNumber> mValues;

    /**
     * A framework Fragment; only its activity is used, for permission checks and the call dialog.
     */
    Fragment fragment;

    public ImportantNumbersRecyclerViewAdapter(Context context, List<ImportantNumber> items, Fragment fragment) {
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;

        this.fragment=fragment;



        mValues = items;


    }


    public  ImportantNumber getValueAt(int position)
    {

        return    mValues.get(position);
    }



    @Override
    public ImportantNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_important_number, parent, false);
        view.setBackgroundResource(mBackground);
        return new ImportantNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImportantNumberViewHolder holder, final int position) {


        // Only the name is shown; the number is read when a tap happens.
        holder.numberText.setText(mValues.get(position).name);

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {





                    // Runtime permissions exist only from API 23 (M), so older devices skip the
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request code 5 is the value passed to the activity's
                            // onRequestPermissionsResult for this request.
                            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CALL_PHONE},5);

                        }

                        else {
                            AlertsManager.buildAlertCall(fragment.getActivity(), mValues.get(position).number);
                        }
                    }
                    else
                    {
                        AlertsManager.buildAlertCall(fragment.getActivity(), mValues.get(position).number);

                    }

            }
        });



        // The whole row repeats the call button's logic, so a tap anywhere on the row behaves like
        // the button.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CALL_PHONE},5);

                    }

                    else {
                        AlertsManager.buildAlertCall(fragment.getActivity(), mValues.get(position).number);
                    }
                }
                else
                {
                    AlertsManager.buildAlertCall(fragment.getActivity(), mValues.get(position).number);

                }

            }
        });

    }





    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
