/*
 * Adapts parallel string arrays to a ListView so that each item shows four labelled values. The
 * adapter is backed by dato5, so the row count is dato5.length. getView fills a row by reading
 * dato2 through dato5 at the same position and placing them under four labels that are the same
 * for every row. The arrays are matched only by index, so each must have an entry for every
 * position.
 */
package instrumentos.lanref.agave.Services;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import instrumentos.lanref.agave.R;

/**
 * Row count comes from the array passed to super, not from any of the label or other data arrays.
 */
public class CustomList extends ArrayAdapter<String> {
    private Activity context;
    private String[] dato1;
    private String[] dato2;
    private String[] dato3;
    private String[] dato4;
    private String[] dato5;
    private String[] dato6;
    private String[] dato7;

    /**
     * Column captions; one value of each is shared by all rows.
     */
    private String labelDato1;
    private String labelDato2;
    private String labelDato3;
    private String labelDato4;

    private String action;

    public CustomList(Activity context, String[] dato1, String[] dato2, String[] dato3, String[] dato4, String[] dato5, String[] dato6, String[] dato7, String labelDato1, String labelDato2, String labelDato3, String labelDato4, String action) {
        // Backing the adapter with dato5 makes getCount return dato5.length; for example, length 3
        // gives positions 0 to 2.
        super(context, R.layout.list_layout, dato5);
        this.dato1 = dato1;
        this.dato2 = dato2;
        this.dato3 = dato3;
        this.dato4 = dato4;
        this.dato5 = dato5;
        this.dato6 = dato6;
        this.dato7 = dato7;

        this.labelDato1 = labelDato1;
        this.labelDato2 = labelDato2;
        this.labelDato3 = labelDato3;
        this.labelDato4 = labelDato4;

        this.action = action;

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // convertView is ignored, so a new row view is inflated on every call.
        View listViewItem = inflater.inflate(R.layout.list_layout, null, true);



        // Etiquetas
        TextView tvLabelDato1 = listViewItem.findViewById(R.id.tvLabelDato1);
        TextView tvLabelDato2 = listViewItem.findViewById(R.id.tvLabelDato2);
        TextView tvLabelDato3 = listViewItem.findViewById(R.id.tvLabelDato3);
        TextView tvLabelDato4 = listViewItem.findViewById(R.id.tvLabelDato4);

        // The labels do not depend on position, so every row shows the same four captions.
        tvLabelDato1.setText(labelDato1);
        tvLabelDato2.setText(labelDato2);
        tvLabelDato3.setText(labelDato3);
        tvLabelDato4.setText(labelDato4);

        // Datos
        TextView tvDato1 = listViewItem.findViewById(R.id.tvDato1);
        TextView tvDato2 = listViewItem.findViewById(R.id.tvDato2);
        TextView tvDato3 = listViewItem.findViewById(R.id.tvDato3);
        TextView tvDato4 = listViewItem.findViewById(R.id.tvDato4);

        // Displayed values are offset by one array: tvDato1 shows dato2, up to tvDato4 showing
        // dato5. For position 1, the row shows dato2[1], dato3[1], dato4[1] and dato5[1]. If
        // dato2, dato3 or dato4 is shorter than dato5, this throws ArrayIndexOutOfBoundsException.
        tvDato1.setText(dato2[position]);
        tvDato2.setText(dato3[position]);
        tvDato3.setText(dato4[position]);
        tvDato4.setText(dato5[position]);


        return listViewItem;
    }
}
