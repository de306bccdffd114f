/*
 * Shows the app's information page. When the view is created, it inflates the layout, sets the
 * host activity's action bar title, clears the subtitle, and fills the layout's WebView with a
 * fixed HTML page built in code. The host must be MainActivity with a support action bar, because
 * getActivity() is cast to it before the title is set.
 */
package instrumentos.lanref.agave.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import instrumentos.lanref.agave.MainActivity;
import instrumentos.lanref.agave.R;

public class AppAgave extends Fragment {

    private WebView wvInfo;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * public and take no arguments.
     */
    public AppAgave() {
        // Required empty public constructor
    }

    /**
     * The layout is inflated with attachToRoot false because the framework attaches the returned
     * view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_instrumentos_agave, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Información de App");
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle("");

        // The WebView is filled before the view is returned, so the page is already loading when
        // the fragment first appears.
        wvInfo = view.findViewById(R.id.wvInfo);
        loadInfo(wvInfo);
        return view;
    }

    /**
     * The parameter shadows the field of the same name, so the method works on whichever WebView
     * it is given.
     */
    private void loadInfo(WebView wvInfo){
        wvInfo.loadUrl("http://www.agave-info.example");
        String temp = "";
        // Accented letters are written as HTML entities such as &oacute;, so they render correctly
        // regardless of how the string's bytes are decoded. Styling is inline on each element
        // because the markup has no stylesheet of its own.
        temp += "<h3 style=\"text-align: center;\"><span style=\"color: #3366ff;\"><strong>App-Instrumentos de Vigilancia Agave 2.0<br /></strong></span></h3>\n" +
                "<p style=\"text-align: justify;\"><strong>App-Instrumentos de Vigilancia de Agave 2.0 </strong>es una aplicaci&oacute;n Android que funciona en tel&eacute;fonos con versiones iguales o superiores a Android 4.4 Kit Kat.</p>\n" +
                "<p style=\"text-align: justify;\">La <strong>App-Instrumentos de Vigilancia de Agave 2.0</strong> tiene 2 funciones principales:</p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #008000;\"><strong>GeoFotos: </strong></span>Toma hasta 3 fotos georeferenciadas para ubicar una potencial muestra para laboratorio de diagn&oacute;stico, para alguna enfermedad que no ha sido reportada en el pa&iacute;s, para informar sobre altos indices de severidad de alg&uacute;n predio, etc.</p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #008000;\"><strong>Documentos de inter&eacute;s: </strong></span>Muestra archivos PDF previamente cargados a la app y estos pueden ser documentos sobre tipos de muestreo, fotos de diagn&oacute;stico de plagas, normativas, etc.</p>\n" +
                "<p style=\"text-align: justify;\">&nbsp;</p>\n" +
                "<p style=\"text-align: center;\"><span style=\"color: #3366ff;\"><strong>Conceptualizaci&oacute;n:</strong></span></p>\n" +
                "<p style=\"text-align: center;\">PhD. Laura Medina Torres,</p>\n" +
                "<p style=\"text-align: center;\">Ing. Carlos Ruiz Vega</p>\n" +
                "<p style=\"text-align: center;\">INST-EJEMPLO, M&eacute;xico</p>\n" +
                "<p style=\"text-align: center;\"><span style=\"color: #3366ff;\"><strong>Desarrolladores<br /></strong></span></p>\n" +
                "<p style=\"text-align: center;\">Ing. Pablo Ortega Lima</p>\n" +
                "<p style=\"text-align: center;\">M.C. Daniel Soto Rivas</p>\n" +
                "<p style=\"text-align: center;\">Ing. Marta Leon Cruz</p>\n" +
                "<p style=\"text-align: center;\">INST-EJEMPLO, M&eacute;xico</p>\n" +
                "<p style=\"text-align: center;\">&nbsp;</p>\n" +
                "<p style=\"text-align: center;\"><span style=\"color: #ff0000;\"><strong>Derechos Reservados @ INST-EJEMPLO 2018<br /></strong></span></p>";
        // loadData renders this string directly as UTF-8 HTML in place of what the WebView was
        // showing.
        wvInfo.loadData(temp, "text/html", "utf-8");
    }
}
