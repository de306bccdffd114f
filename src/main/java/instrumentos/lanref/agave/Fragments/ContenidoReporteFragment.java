/*
 * Lists the geotagged photos of one report as a stack of cards. When the view is created, it reads
 * the rows for MainActivity.idReporte through DBHandler. For each row it builds a bordered
 * vertical card holding the photo and its comment, and appends the card to llParent. Each photo
 * file is found in a fixed folder on external storage by the name in column 1 of its row, and
 * column 2 holds the comment. Tapping a photo sends an ACTION_VIEW intent so another app shows the
 * full file.
 */
package instrumentos.lanref.agave.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.MainActivity;
import instrumentos.lanref.agave.R;

import java.io.File;

public class ContenidoReporteFragment extends Fragment {

    private View viewRoot;
    private LinearLayout llParent;
    private DBHandler dbHandler;

    public ContenidoReporteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        viewRoot = inflater.inflate(R.layout.fragment_contenido_reporte, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Fotos del Reporte");
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle("");

        llParent = viewRoot.findViewById(R.id.llParent);
        dbHandler = new DBHandler(getActivity());

        // The report shown is whatever the static MainActivity.idReporte holds at this moment,
        // cast to int. In each row, index 1 is the photo's file name without the .jpg extension
        // and index 2 is its comment.
        final String[][] aDatosReporte = dbHandler.getDatosGeoFotoReporte((int) MainActivity.idReporte);

        // This block only logs. An empty result adds no cards, and the fragment shows just the
        // inflated layout.
        if (aDatosReporte.length > 0) {
            System.out.println("EXISTE");
        } else {
            System.out.println("NO EXISTE");
        }

        if (aDatosReporte.length > 0) {
            for (int i=0; i<aDatosReporte.length; i++){
                LinearLayout llContainer = new LinearLayout(viewRoot.getContext());
                // One container is built per row: full width, height wrapping its content, and 20
                // px margins on every side, so the cards stack down llParent.
                LinearLayout.LayoutParams paramsLinearLayoutContainer = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLinearLayoutContainer.setMargins(20,20,20,20);
                llContainer.setOrientation(LinearLayout.VERTICAL);
                llContainer.setLayoutParams(paramsLinearLayoutContainer);

                // A white fill with a 2 px black stroke draws the card's border.
                GradientDrawable border = new GradientDrawable();
                border.setColor(Color.WHITE);
                border.setStroke(2, Color.BLACK);
                llContainer.setBackground(border);

                // This params object is shared by the card's image and its text, so any change to
                // it affects both views.
                TableLayout.LayoutParams elementsLayoutParams  = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT, 0.5f);

                elementsLayoutParams.setMargins(20,20,20,20);
                ImageView ivFoto = new ImageView(viewRoot.getContext());
                ivFoto.setLayoutParams(elementsLayoutParams);

                // For example, a row whose name is abc resolves to the external storage root
                // followed by /InstrumentosAgave/GaleriaAgave/abc.jpg.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstrumentosAgave/GaleriaAgave/" + aDatosReporte[i][1] + ".jpg");

                if (file.exists()){
                    System.out.println("EXISTE " + file.getAbsolutePath());
                } else {
                    System.out.println("NO EXISTE " + file.getAbsolutePath());
                }

                // decodeFile devuelve null si la foto no existe o no se puede leer
                Bitmap foto = BitmapFactory.decodeFile(file.getAbsolutePath());
                // If decoding fails, the ImageView stays empty but still gets its click listener.
                // The scale to a fixed 512 by 400 does not keep the photo's original aspect ratio.
                if (foto != null) {
                    ivFoto.setImageBitmap(Bitmap.createScaledBitmap(foto, 512, 400, false));
                }
                // The name is copied into a final local because the anonymous listener can only
                // capture effectively final values, and i changes on every pass of the loop.
                final String imgParaMostrar = aDatosReporte[i][1] + ".jpg";
                ivFoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File fotoParaMostrar = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstrumentosAgave/GaleriaAgave/" + imgParaMostrar);
                        Uri photoURI;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(getActivity(), "instrumentos.lanref.agave.provider", fotoParaMostrar);
                        }
                        else {
                            photoURI = Uri.fromFile(fotoParaMostrar);
                        }
                        intent.setDataAndType(photoURI, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // con esto se daran permisos para ver la foto por app externa

                        startActivity(intent);
                    }
                });



                TextView tvComentario = new TextView(viewRoot.getContext());
                tvComentario.setTextSize(20);

                tvComentario.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvComentario.setLayoutParams(elementsLayoutParams);

                Log.e("TEXT", aDatosReporte[i][2]);
                // An empty comment shows placeholder text instead of a blank line under the photo.
                if (aDatosReporte[i][2].equals("")){
                    tvComentario.setText("- No se agregaron comentarios -");
                } else {
                    tvComentario.setText(aDatosReporte[i][2]);
                }


                /* Agregar a llContainer */
                llContainer.addView(ivFoto);
                // The image is added first, so in the vertical container the comment appears below
                // its photo.
                llContainer.addView(tvComentario);

                // Agregar a vista padre
                llParent.addView(llContainer);
            }
        }
        // The root is returned with every card already attached, so the full list appears at once.
        return viewRoot;
    }
}
