/*
 * Binds a list of Patient records to list rows. Each row shows the E, V and M values, their sum, a
 * colour band and conclusion text picked by that sum, a child or adult icon, and the creation date
 * and time. getView reads whatever list the adapter holds at the moment it is called, so
 * updatePatientList only swaps the reference and asks for a redraw. The delete icon in each row
 * passes that row's position to the listener set through setCustomButtonListner; the adapter never
 * changes the list itself on a click.
 */
package com.quavevex.medapps.gcscalculator.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavevex.medapps.gcscalculator.R;
import com.quavevex.medapps.gcscalculator.objects.Patient;

import java.text.SimpleDateFormat;
import java.util.List;

public class CustomPatientListAdapter extends BaseAdapter {

    /**
     * Overwritten with the position of whichever row getView bound last, so it does not identify a
     * clicked row; the delete handler uses the captured rowPosition instead.
     */
    int pos;
    private List<Patient> lst;
    private final Activity context;
    private final int alignment;
    private LayoutInflater inflater;
    /**
     * Null until setCustomButtonListner is called; until then, delete taps do nothing.
     */
    customButtonListener customListner;

    public interface customButtonListener{
        public void onButtonClickListner(int position);
    }

    public CustomPatientListAdapter(Activity context, List<Patient> lst, int alignment) {
        this.context = context;
        this.alignment = alignment;
        this.lst = lst;
    }

    @Override
    public int getCount() {
        return lst.size();
    }

    @Override
    public Object getItem(int position) {
        return lst.get(position);
    }

    /**
     * Keeps the given list itself rather than a copy; notifyDataSetChanged makes the list view
     * call getView again against it.
     */
    public void updatePatientList(List<Patient> newlist) {
        lst = newlist;
        notifyDataSetChanged();
    }

    public void setCustomButtonListner(customButtonListener listener){
        this.customListner = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after an item is removed every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        pos = position;
        // position of this row, kept for its delete button
        final int rowPosition = position;

        // Created on the first bind and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row view keeps its old contents, so every field below is set again on each
        // call; the three score branches cover all integers, so colour and conclusion are always
        // replaced.
        if (view == null)
            view = inflater.inflate(R.layout.list_item_layout, null, true);

        LinearLayout layoutColor = (LinearLayout) view.findViewById(R.id.layoutColor);
        ImageView img = (ImageView) view.findViewById(R.id.imgPerson);
        ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtPatient);
        TextView txtDesc2 = (TextView) view.findViewById(R.id.txtDesc2);
        TextView txtResult1 = (TextView) view.findViewById(R.id.txtResult1);
        TextView txtResult2 = (TextView) view.findViewById(R.id.txtResult2);
        TextView txtResult3 = (TextView) view.findViewById(R.id.txtResult3);
        TextView txtConclusion = (TextView) view.findViewById(R.id.txtConclusion);
        TextView txtRecordedOn = (TextView) view.findViewById(R.id.txtRecordedOn);
        TextView txtRecordedAt = (TextView) view.findViewById(R.id.txtRecordedAt);

        Patient ptnt = lst.get(position);
        // The total drives the band, e.g. E=4, V=5, M=6 gives 15.
        int res = ptnt.getE() + ptnt.getV() + ptnt.getM();

        // Any person value other than exactly "CHILD" gets the adult icon.
        if(ptnt.getPerson().equals("CHILD")){
            img.setImageResource(R.drawable.child_active);
        }else{
            img.setImageResource(R.drawable.adult_active);
        }
        txtTitle.setText(context.getResources().getString(R.string.patientr_id, ptnt.getPatient_id()));

        // A total of 15 lands here; 10 falls to the next branch (9 to 11); 8 or less takes the
        // last.
        if(res >= 12){
            layoutColor.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorLess)); //Normal
            txtConclusion.setText(context.getResources().getString(R.string.Panel5Results1));

        }else if(res >= 9){
            layoutColor.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorNutral)); //Nutral
            txtConclusion.setText(context.getResources().getString(R.string.Panel5Results2));
        }else if(res <= 8){
            layoutColor.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorHigh)); //Abnormal
            txtConclusion.setText(context.getResources().getString(R.string.Panel5Results3));
        }


        txtDesc2.setText(String.valueOf(res));
        txtResult1.setText(String.valueOf(ptnt.getE()));
        txtResult2.setText(String.valueOf(ptnt.getV()));
        txtResult3.setText(String.valueOf(ptnt.getM()));

        // Both formatters use the device's default locale and time zone, so the date and time
        // shown follow the device settings.
        SimpleDateFormat mSdff = new SimpleDateFormat("yyyy-MM-dd");
        txtRecordedOn.setText(context.getResources().getString(R.string.createdOn, mSdff.format(ptnt.getCreatedOn())));

        SimpleDateFormat mSdft = new SimpleDateFormat("HH:mm:ss");
        txtRecordedAt.setText(mSdft.format(ptnt.getCreatedOn()));


        // A new handler replaces the old one on each bind, so a recycled view reports the row it
        // currently shows.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(customListner != null){
                    customListner.onButtonClickListner(rowPosition);
                }

            }
        });

        return view;
    }


}
