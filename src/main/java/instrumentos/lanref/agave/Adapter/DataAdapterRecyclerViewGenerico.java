/*
 * Shows a list of Generico items as card rows, narrows the rows with a case-insensitive substring
 * match on dato1, and reports row and icon clicks to a registered listener. Two lists share the
 * work: mArrayList keeps every item and mFilteredList holds the rows on screen, and both start as
 * the same instance. Binding and item count read the displayed list, the filter replaces it, and
 * click handlers turn a displayed position back into an index in the full list before calling the
 * listener.
 */
package instrumentos.lanref.agave.Adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import instrumentos.lanref.agave.Interfaces.OnClickGenericoListener;
import instrumentos.lanref.agave.Model.Generico;
import instrumentos.lanref.agave.R;

import java.util.ArrayList;

/**
 * Also implements OnClickGenericoListener, but its own methods only pass each call on to the
 * listener set through setOnClickGenericoListener.
 */
public class DataAdapterRecyclerViewGenerico extends RecyclerView.Adapter<DataAdapterRecyclerViewGenerico.ViewHolder>
        implements Filterable, OnClickGenericoListener {

    /**
     * Full dataset; every position handed to the listener from a row click is an index into this
     * list.
     */
    private ArrayList<Generico> mArrayList;
    private OnClickGenericoListener onClickGenericoListener;

    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it and publishResults replaces
     * it.
     */
    private ArrayList<Generico> mFilteredList;

    private String tipo;

    public DataAdapterRecyclerViewGenerico(ArrayList<Generico> arrayList, String tipo) {
        // Constructor for RecyclerView.Adapter subclass DataAdapterRecyclerViewGenerico
        mArrayList = arrayList;
        // Sharing the instance means that before any filtering a displayed position equals the
        // full-list index.
        mFilteredList = arrayList;
        this.tipo = tipo;
    }

    /**
     * Has to be set before the first click, because the click handlers and the forwarding methods
     * call it without checking for null.
     */
    public void setOnClickGenericoListener(OnClickGenericoListener onClickGenericoListener) {
        this.onClickGenericoListener = onClickGenericoListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        // Variables necesarias para el acceso a los layouts.
        // TextViews
        private TextView tvDato1, tvDato2, tvDato3, tvDato4, tvDato5, tvDato6,
                tvDato7, tvDato8;
        private ImageView ivIcono, ivIcono1;

        public ViewHolder(View view) {
            // constructor para recuperar los elementos en el layout y poder accederlos en el adaptador.
            super(view);
            tvDato1 = view.findViewById(R.id.tvDato1);
            tvDato2 = view.findViewById(R.id.tvDato2);
            tvDato3 = view.findViewById(R.id.tvDato3);
            tvDato4 = view.findViewById(R.id.tvDato4);
            tvDato5 = view.findViewById(R.id.tvDato5);
            tvDato6 = view.findViewById(R.id.tvDato6);
            tvDato7 = view.findViewById(R.id.tvDato7);
            tvDato8 = view.findViewById(R.id.tvDato8);
            ivIcono = view.findViewById(R.id.ivIcono);
            ivIcono1 = view.findViewById(R.id.ivIcono1);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned when the holder has no current adapter position,
                    // for example while its item is being removed.
                    if (position != RecyclerView.NO_POSITION) {
                        // mostrar en el log lo que se selecciono de la lista
                        Log.d("logClicAdapterList", "Position holder fondo: " + position);
                        // Maps the displayed position to the full list: if the filter leaves the
                        // items at full indices 3 and 7, tapping the second row (position 1)
                        // fetches that item and indexOf returns 7. indexOf uses equals, so among
                        // equal items the first index is returned.
                        onClickGenericoListener.onFondoClick(mArrayList.indexOf(mFilteredList.get(position)));
                    }
                }
            });


            // Only this icon gets its own handler; it reports onMainClick, while a tap elsewhere
            // on the row reports onFondoClick.
            ivIcono1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // mostrar en el log lo que se selecciono de la lista
                        Log.d("logClicAdapterList", "Position holder fondo: " + position);
                        onClickGenericoListener.onMainClick(mArrayList.indexOf(mFilteredList.get(position)));
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Crea nuevos View holders (invocados por el Layout Manager) nevos datos a mostrar.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_row_generico, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Reemplazar el contenido de un view (invocado por el layout manager)
        viewHolder.tvDato1.setText(mFilteredList.get(i).getDato1());
        viewHolder.tvDato2.setText(mFilteredList.get(i).getDato2());
        viewHolder.tvDato3.setText(mFilteredList.get(i).getDato3());
        viewHolder.tvDato4.setText(mFilteredList.get(i).getDato4());
        viewHolder.tvDato5.setText(mFilteredList.get(i).getDato5());
        viewHolder.tvDato6.setText(mFilteredList.get(i).getDato6());
        // Holders are recycled, so the extra lines are hidden first; otherwise a holder that
        // showed them for an earlier item would keep them for an item without dato7 to dato9.
        viewHolder.tvDato7.setVisibility(View.GONE);
        viewHolder.tvDato8.setVisibility(View.GONE);
        // The extra lines appear only when dato7, dato8 and dato9 are all non-null; dato8 "5" and
        // dato9 "10" show as "5 / 10".
        if (mFilteredList.get(i).getDato7() != null && mFilteredList.get(i).getDato8() != null &&
                mFilteredList.get(i).getDato9() != null) {
            viewHolder.tvDato7.setVisibility(View.VISIBLE);
            viewHolder.tvDato8.setVisibility(View.VISIBLE);
            viewHolder.tvDato7.setText(mFilteredList.get(i).getDato7());
            viewHolder.tvDato8.setText(mFilteredList.get(i).getDato8() + " / " + mFilteredList.get(i).getDato9());
        }

        // Both icons get the same fixed drawables on every bind, whatever the item.
        viewHolder.ivIcono.setImageResource(R.drawable.pic);
        viewHolder.ivIcono1.setImageResource(R.drawable.delete);

    }

    @Override
    public int getItemCount() {
        // Regresa el tamaño del dataset (invocado por el layout manager)
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so the list the adapter reads is left to publishResults.
                // An empty query restores the full list, the same instance as mArrayList.
                ArrayList<Generico> resultado;
                if (charString.isEmpty()) {
                    resultado = mArrayList;
                } else {
                    Log.e("count", String.valueOf(mArrayList.size()));
                    ArrayList<Generico> filteredList = new ArrayList<>();
                    for (Generico generico : mArrayList) {

                        Log.e("generico", generico.toString());
                        // Only dato1 is compared, with both sides lowercased, so a query of "AGA"
                        // keeps an item whose dato1 is "Agave".
                        if (generico.getDato1().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(generico);
                        }
                    }

                    resultado = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultado;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering; the cast holds because
                // performFiltering always stores an ArrayList of Generico, and
                // notifyDataSetChanged redraws every row from the new list.
                mFilteredList = (ArrayList<Generico>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    // Listener de los diferentes eventos en la lista

    @Override
    public void onFondoClick(int position) {
        // Positions passed through these methods are forwarded as received, with no mapping from
        // displayed to full-list index.
        onClickGenericoListener.onFondoClick(position);
    }

    @Override
    public void onMainClick(int position) {
        onClickGenericoListener.onMainClick(position);
    }

    @Override
    public void onSecondClick(int position) {
        // No view in this adapter raises onSecondClick or onThirdClick; they reach the listener
        // only when called on the adapter directly.
        onClickGenericoListener.onSecondClick(position);
    }

    @Override
    public void onThirdClick(int position) {
        onClickGenericoListener.onThirdClick(position);
    }


}
