/*
 * Shows the app's main menu screen. When the framework asks for the fragment's view, it inflates
 * the menu layout, sets the host activity's action bar title, and looks up the eight cell layouts
 * of the grid. On Lollipop and later it also gives the toolbar its background drawable and clips
 * every cell to its outline. The host must be a MainActivity, because the action bar is reached
 * through that cast.
 */
package instrumentos.lanref.agave.Fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import instrumentos.lanref.agave.MainActivity;
import instrumentos.lanref.agave.R;

public class MenuFragment extends Fragment {

    /**
     * Holds the view inflated by the latest onCreateView call; it is the same view that method
     * returns.
     */
    private View rootView;

    /**
     * Eight cells laid out as four rows of two columns; each field name matches the view id it is
     * read from.
     */
    private LinearLayout llRow1Col1,llRow1Col2,llRow2Col1,llRow2Col2,llRow3Col1,llRow3Col2,llRow4Col1,llRow4Col2;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MenuFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        // Actionbar
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Menú");
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle("");


        // Obtener elementos del layout
        llRow1Col1 = rootView.findViewById(R.id.llRow1Col1);
        llRow1Col2 = rootView.findViewById(R.id.llRow1Col2);
        llRow2Col1 = rootView.findViewById(R.id.llRow2Col1);
        llRow2Col2 = rootView.findViewById(R.id.llRow2Col2);
        llRow3Col1 = rootView.findViewById(R.id.llRow3Col1);
        llRow3Col2 = rootView.findViewById(R.id.llRow3Col2);
        llRow4Col1 = rootView.findViewById(R.id.llRow4Col1);
        llRow4Col2 = rootView.findViewById(R.id.llRow4Col2);


        // Lollipop o superior: fondo del toolbar y recorte de las celdas a su contorno
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.background_toolbar));


            // setClipToOutline needs API 21, which is why it sits inside the Lollipop check; each
            // cell's content is clipped to its outline.
            llRow1Col1.setClipToOutline(true);
            llRow1Col2.setClipToOutline(true);
            llRow2Col1.setClipToOutline(true);
            llRow2Col2.setClipToOutline(true);
            llRow3Col1.setClipToOutline(true);
            llRow3Col2.setClipToOutline(true);
            llRow4Col1.setClipToOutline(true);
            llRow4Col2.setClipToOutline(true);

        }



        // The cell fields point into this same view, so they stay valid while it is shown.
        return rootView;
    }
}
