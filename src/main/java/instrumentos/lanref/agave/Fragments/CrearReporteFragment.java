/*
 * Builds a field report from a subject, a comment, up to three camera photos and one set of
 * geographic coordinates, and stores it through DBHandler. Each photo button sets numFoto and a
 * file name, then launches the camera with an output Uri. onActivityResult reads those same fields
 * to draw a thumbnail or to clear the slot. Coordinates come from GPS_Service broadcasts, which
 * the receiver registered in onResume picks up and reverse-geocodes into the locality,
 * municipality and state text views; if a 60-second timer finds no fix, a manual-entry dialog
 * opens instead. Confirming the report inserts one report row, then one photo row per filled slot
 * linked by the returned id, and swaps in ListaReportesFragment.
 */
package instrumentos.lanref.agave.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.MainActivity;
import instrumentos.lanref.agave.R;
import instrumentos.lanref.agave.Services.GPS_Service;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * All draft report state lives in fields of the fragment, and nothing is written to the database
 * until the SI button of the confirmation dialog runs.
 */
public class CrearReporteFragment extends Fragment {

    // Capturador de coordenadas geograficas
    private ImageButton ibLocation;
    /**
     * Created lazily in onResume and reused after that; it is registered in onResume and
     * unregistered in onPause, so location broadcasts are only handled while the fragment is
     * resumed.
     */
    private BroadcastReceiver broadcastReceiver;
    private DBHandler globalVariables;
    private CrearReporteFragment crearReporteFragment;

    // Variables de almacenamiento de coordenadas geograficas
    private double latitud=0;
    /**
     * Together with latitud, these stay 0 until a broadcast or the manual dialog sets them. The
     * timer in iniciarCapturaCoordenadas reads all three being exactly 0 as "no fix", and a report
     * saved with no capture stores "0.0" for each.
     */
    private double longitud=0;
    private double altitud=0;

    // Manipulacion de ventana de progreso de captura de coordenadas geograficas y layouts
    private ProgressDialog progress;
    private TextView tvEstado;
    private TextView tvMunicipio;
    private TextView tvLocalidad;
    /**
     * Holds the manual-coordinates dialog so the save and cancel handlers can dismiss it;
     * iniciarTomaGeoFoto and showMessage declare their own local dialogs with the same name
     * instead.
     */
    private AlertDialog alertDialog;
    /**
     * Set in onAttach and used by the delayed timer runnable to stop the GPS service, rather than
     * calling getActivity() there.
     */
    private Activity mainActivity;

    // Manipulacion de base de datos y bundles que contendran datos del reporte antes de su insercion
    private DBHandler dbHandler;
    private EditText etAsuntoReporte;
    private EditText etComentariosReporte;
    /**
     * Filled only inside the SI handler and passed whole to setNuevoReporte.
     */
    private Bundle datosReporte;
    /**
     * Read once from DBHandler per view creation: index 1 is saved as the report "fecha" and index
     * 0 is appended to every photo file name.
     */
    private String[] dateVariables;

    // Elementos de interfaz grafica asociados a geofotografias
    private ImageButton ibGeoFoto1;
    private EditText etComentarioGeoFoto1;
    private ImageButton ibGeoFoto2;
    private EditText etComentarioGeoFoto2;
    private ImageButton ibGeoFoto3;
    private EditText etComentarioGeoFoto3;

    // Uri que contendran la geofotografias
    private Uri uri1;
    private Uri uri2;
    private Uri uri3;
    /**
     * A null in uri1..uri3 means that slot has no photo; the insert loop and the "at least one
     * photo" check both rely on this. uri is the latest Uri built by tomarFoto, and numFoto is
     * "1", "2" or "3" for the slot of the latest camera launch.
     */
    private Uri uri;
    private String numFoto;

    // Nombre de archivo asociado a geofotografia
    private String nombreArchivoGeoFoto1;
    private String nombreArchivoGeoFoto2;
    private String nombreArchivoGeoFoto3;
    /**
     * nombreArchivoGeoFoto is the base name, without ".jpg", of the latest camera launch; each
     * slot keeps its own copy, which is stored as "nomFoto".
     */
    private String nombreArchivoGeoFoto;

    // Variables de uso para reemplazar fragmentos
    private FragmentTransaction transaccionFragmento;

    // Alias de elementos de interfaz grafica del layout llcoordenadas.xml
    private View dialogView;
    private AutoCompleteTextView actvLatitud;
    private AutoCompleteTextView actvLongitud;
    private AutoCompleteTextView actvAltitud;
    private Button btnSaveCoordenadas;
    private Button btnCancelCoordenadas;
    private Button btnIniciarTomaGeoFoto;

    public CrearReporteFragment() {
        // Constructor vacio predeterminado
    }

    /**
     * Binds the layout views and clears the photo slots before restoring them from
     * savedInstanceState, so a fresh screen always starts with no photos. It then opens DBHandler,
     * reads the date array and wires the buttons: photo buttons go to tomarFoto, the location
     * button to getLocation, and the finish button to iniciarTomaGeoFoto.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crear_reporte, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Crear Reporte");
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle("");

        // Instancia e identificacion de elementos de interfaz grafica de layout fragment_crear_reporte.xml
        ibGeoFoto1=view.findViewById(R.id.ibGeoFoto1);
        etComentarioGeoFoto1=view.findViewById(R.id.etComentarioGeoFoto1);
        ibGeoFoto2=view.findViewById(R.id.ibGeoFoto2);
        etComentarioGeoFoto2=view.findViewById(R.id.etComentarioGeoFoto2);
        ibGeoFoto3=view.findViewById(R.id.ibGeoFoto3);
        etComentarioGeoFoto3=view.findViewById(R.id.etComentarioGeoFoto3);
        etComentariosReporte=view.findViewById(R.id.etComentariosReporte);
        etAsuntoReporte=view.findViewById(R.id.etAsuntoReporte);
        tvLocalidad=view.findViewById(R.id.tvLocalidad);
        tvMunicipio=view.findViewById(R.id.tvMunicipio);
        tvEstado=view.findViewById(R.id.tvEstado);
        btnIniciarTomaGeoFoto =view.findViewById(R.id.btnIniciarTomaGeoFoto);
        ibLocation=view.findViewById(R.id.ibLocation);

        //Inicializacion de Uri's
        uri1=null;
        uri2=null;
        uri3=null;
        uri=null;
        numFoto=null;

        // A fragment rebuilt while the camera is open, e.g. after rotation, gets back its photo
        // slots and coordinates from onSaveInstanceState
        if(savedInstanceState!=null){
            uri1=savedInstanceState.getParcelable("uri1");
            uri2=savedInstanceState.getParcelable("uri2");
            uri3=savedInstanceState.getParcelable("uri3");
            numFoto=savedInstanceState.getString("numFoto");
            nombreArchivoGeoFoto=savedInstanceState.getString("nombreArchivoGeoFoto");
            nombreArchivoGeoFoto1=savedInstanceState.getString("nombreArchivoGeoFoto1");
            nombreArchivoGeoFoto2=savedInstanceState.getString("nombreArchivoGeoFoto2");
            nombreArchivoGeoFoto3=savedInstanceState.getString("nombreArchivoGeoFoto3");
            latitud=savedInstanceState.getDouble("latitud");
            longitud=savedInstanceState.getDouble("longitud");
            altitud=savedInstanceState.getDouble("altitud");
        }

        // Instanciacion del manejador de base de datos
        dbHandler=new DBHandler(getActivity());

        // Inicilizacion de bundles y arrays
        datosReporte=new Bundle();
        // Fetched once here, so a report saved later uses the values read when this view was
        // built.
        dateVariables=dbHandler.getDateVariables();

        // Inicializacion de ventana de progreso de captura de coordenadas geograficas
        progress = new ProgressDialog(getActivity());

        // Definicion de metodo onClick() de botones que inician actividades de captura de coordenadas y geofotografias
        btnIniciarTomaGeoFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                iniciarTomaGeoFoto();
            }
        });
        // Location capture always goes through the permission check in getLocation first.
        ibLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocation();
            }
        });

        // Definicion de metodo onClick() de botones de geofotografias
        ibGeoFoto1.setOnClickListener(new View.OnClickListener() {
            // Each photo button sets numFoto before calling tomarFoto, because both the switch in
            // tomarFoto and onActivityResult choose the slot by it. Tapping a slot again gives it
            // a new file name and Uri.
            @Override
            public void onClick(View view) {
                try{
                    numFoto="1";
                    tomarFoto(numFoto);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
        });
        ibGeoFoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    numFoto="2";
                    tomarFoto(numFoto);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
        });
        ibGeoFoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    numFoto="3";
                    tomarFoto(numFoto);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Saves every field the camera round trip depends on; the keys must match the ones read back
     * in onCreateView. Thumbnails are not saved and are not redrawn on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri1",uri1);
        outState.putParcelable("uri2",uri2);
        outState.putParcelable("uri3",uri3);
        outState.putString("numFoto",numFoto);
        outState.putString("nombreArchivoGeoFoto",nombreArchivoGeoFoto);
        outState.putString("nombreArchivoGeoFoto1",nombreArchivoGeoFoto1);
        outState.putString("nombreArchivoGeoFoto2",nombreArchivoGeoFoto2);
        outState.putString("nombreArchivoGeoFoto3",nombreArchivoGeoFoto3);
        outState.putDouble("latitud",latitud);
        outState.putDouble("longitud",longitud);
        outState.putDouble("altitud",altitud);
    }
    /**
     * Checks run in order and stop at the first failure: first a non-empty subject, then at least
     * one non-null photo slot. The subject check uses the raw length, so a subject of only spaces
     * passes. Coordinates are not required here.
     */
    public void iniciarTomaGeoFoto(){
        if(etAsuntoReporte.getText().toString().length()==0){
            showMessage("Especificar asunto del reporte");
        }
        else{
            if(uri1==null && uri2==null && uri3==null){
                showMessage("Tome al menos una foto para el reporte");
            }
            else{
                // Not cancelable, so only NO or SI can close the confirmation.
                final AlertDialog alertDialog= new AlertDialog.Builder(getActivity()).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage("\u00bfLos datos del reporte son correctos?");
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });

                // El boton de SI ajusta y envia parametros para almacenarlos como un nuevo reporte
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Coordinates are stored as strings through String.valueOf; for example
                        // latitud 20.5 becomes "20.5", and an uncaptured value becomes "0.0". The
                        // location texts are trimmed and hold whatever the text views show at this
                        // moment.
                        datosReporte.putString("fecha",dateVariables[1]);
                        datosReporte.putString("asunto",etAsuntoReporte.getText().toString());
                        datosReporte.putString("comentario",etComentariosReporte.getText().toString());
                        datosReporte.putString("longitud",String.valueOf(longitud));
                        datosReporte.putString("latitud",String.valueOf(latitud));
                        datosReporte.putString("altitud",String.valueOf(altitud));
                        datosReporte.putString("localidad",tvLocalidad.getText().toString().trim());
                        datosReporte.putString("municipio",tvMunicipio.getText().toString().trim());
                        datosReporte.putString("estado",tvEstado.getText().toString().trim());

                        printMessage(tvLocalidad.getText().toString().trim());
                        printMessage(tvMunicipio.getText().toString().trim());
                        printMessage(tvEstado.getText().toString().trim());

                        // The id returned for the report is put into each photo bundle, which is
                        // why the photos are inserted only after the report.
                        Long idReporte=dbHandler.setNuevoReporte(datosReporte);

                        if(uri1!=null){
                            Bundle geoFoto1=new Bundle();
                            geoFoto1.putString("url",uri1.toString());
                            geoFoto1.putString("comentario",etComentarioGeoFoto1.getText().toString());
                            geoFoto1.putLong("idReporte",idReporte);
                            geoFoto1.putString("tipoArchivo","jpg");
                            geoFoto1.putString("nomFoto",nombreArchivoGeoFoto1);
                            dbHandler.setNuevaGeoFoto(geoFoto1);
                        }
                        if(uri2!=null){
                            Bundle geoFoto2=new Bundle();
                            geoFoto2.putString("url",uri2.toString());
                            geoFoto2.putString("comentario",etComentarioGeoFoto2.getText().toString());
                            geoFoto2.putLong("idReporte",idReporte);
                            geoFoto2.putString("tipoArchivo","jpg");
                            geoFoto2.putString("nomFoto",nombreArchivoGeoFoto2);
                            dbHandler.setNuevaGeoFoto(geoFoto2);
                        }
                        if(uri3!=null){
                            Bundle geoFoto3=new Bundle();
                            geoFoto3.putString("url",uri3.toString());
                            geoFoto3.putString("comentario",etComentarioGeoFoto3.getText().toString());
                            geoFoto3.putLong("idReporte",idReporte);
                            geoFoto3.putString("tipoArchivo","jpg");
                            geoFoto3.putString("nomFoto",nombreArchivoGeoFoto3);
                            dbHandler.setNuevaGeoFoto(geoFoto3);
                        }
                        Toast.makeText(getActivity(), "Reporte Creado", Toast.LENGTH_LONG).show();
                        // The list replaces this fragment in main_fragmento, and no back stack
                        // entry is added for this transaction.
                        transaccionFragmento=getFragmentManager().beginTransaction();
                        transaccionFragmento.replace(R.id.main_fragmento,new ListaReportesFragment());
                        transaccionFragmento.commit();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Toast helper used both for validation messages and to echo the three location texts on save.
     */
    private void printMessage(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new file name and output Uri, stores them in the slot named by numFoto before the
     * camera returns, then launches the camera. A cancelled capture later clears the slot in
     * onActivityResult.
     */
    public void tomarFoto(String numFoto) throws IOException {
        Calendar calendar = Calendar.getInstance();
        // The file name joins day, month (1-based), minute and millisecond from the calendar and
        // then index 0 of the DBHandler date array, separated by "_".
        nombreArchivoGeoFoto=calendar.get(Calendar.DATE)+"_"+(calendar.get(Calendar.MONTH)+1)+"_"+calendar.get(Calendar.MINUTE)+"_"+calendar.get(Calendar.MILLISECOND)+"_"+dateVariables[0];
        // For example, on 5 March at minute 42, millisecond 317, the name starts "5_3_42_317_",
        // with dateVariables[0] after it; the hour and year are not part of the name.
        Log.e("nomArchivo",nombreArchivoGeoFoto);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/InstrumentosAgave/GaleriaAgave/", nombreArchivoGeoFoto + ".jpg"));
        }else {
            File imageFile = new File(Environment.getExternalStorageDirectory() + "/InstrumentosAgave/GaleriaAgave/" + nombreArchivoGeoFoto + ".jpg");
            uri = FileProvider.getUriForFile(getContext(), "instrumentos.lanref.agave.provider", imageFile);
        }
        // A value other than "1", "2" or "3" fills no slot, but the camera still opens with the
        // new Uri.
        switch (numFoto){
            case "1":
                uri1 = uri;
                nombreArchivoGeoFoto1=nombreArchivoGeoFoto;
                break;
            case "2":
                uri2 = uri;
                nombreArchivoGeoFoto2=nombreArchivoGeoFoto;
                break;
            case "3":
                uri3 = uri;
                nombreArchivoGeoFoto3=nombreArchivoGeoFoto;
                break;
        }
        showCamera(uri);

    }
    /**
     * The camera app writes the full image to the EXTRA_OUTPUT Uri. Request code 1 must match the
     * check in onActivityResult. The size extra is 1024*1024 = 1,048,576 bytes.
     */
    public void showCamera(Uri uri) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*1024);
        startActivityForResult(cameraIntent, 1);
    }
    /**
     * On success it draws a thumbnail from the saved file; on cancel it empties the slot. The
     * slot's Uri was already set in tomarFoto, so success only changes the picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            // Any result code other than RESULT_OK and RESULT_CANCELED leaves the slot Uri set,
            // even without a thumbnail.
            if(resultCode == Activity.RESULT_OK) {
                Log.e("tage","FOTO TOMADA");
                // This path must match the one built in tomarFoto, so it relies on
                // nombreArchivoGeoFoto and numFoto still holding the values from the last camera
                // launch; starting another photo before this result arrives changes which slot is
                // filled. Thumbnails take the button size from the layout, as a rebuilt screen gets
                // the result before it is laid out.
                File imageFile = new File(Environment.getExternalStorageDirectory()+"/InstrumentosAgave/GaleriaAgave/"+nombreArchivoGeoFoto+".jpg");
                // The full-size file is decoded, scaled without filtering to the button's layout
                // size, and then recycled, because only the scaled copy is kept by the button.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if(numFoto.equals("1")) {
                    System.out.print("numFoto "+numFoto);
                    ibGeoFoto1.setImageBitmap(Bitmap.createScaledBitmap(bitmap, ibGeoFoto1.getLayoutParams().width, ibGeoFoto1.getLayoutParams().height, false));
                }
                else if(numFoto.equals("2")) {
                    System.out.print("numFoto "+numFoto);
                    ibGeoFoto2.setImageBitmap(Bitmap.createScaledBitmap(bitmap, ibGeoFoto2.getLayoutParams().width, ibGeoFoto2.getLayoutParams().height, false));
                }
                else if(numFoto.equals("3")) {
                    System.out.print("numFoto "+numFoto);
                    ibGeoFoto3.setImageBitmap(Bitmap.createScaledBitmap(bitmap, ibGeoFoto3.getLayoutParams().width, ibGeoFoto3.getLayoutParams().height, false));
                }
                bitmap.recycle();
            }
            else if(resultCode == Activity.RESULT_CANCELED) {
                // Clearing the Uri is enough to drop the photo from the saved report; the slot's
                // file name field stays set, but it is only read when the Uri is non-null.
                Log.e("tage","FOTO NO TOMADA");
                if(numFoto.equals("1")) {
                    uri1=null;
                    ibGeoFoto1.setImageBitmap(null);
                }
                else if(numFoto.equals("2")) {
                    uri2=null;
                    ibGeoFoto2.setImageBitmap(null);
                }
                else if(numFoto.equals("3")) {
                    uri3=null;
                    ibGeoFoto3.setImageBitmap(null);
                }
            }
        }
    }
    public void showMessage(String message){
        final AlertDialog alertDialog= new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    // SECCION DE METODOS DE CAPTURA DE COORDENADAS GEOGRAFICAS

    public void getLocation(){
        // runtime_permissions returns true when it has just asked for permission; in that case
        // capture starts later, from onRequestPermissionsResult, rather than here.
        if(!runtime_permissions())
            iniciarCapturaCoordenadas();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is created once and reused each time the fragment resumes. It is
        // unregistered in onPause.
        if(broadcastReceiver==null){
            // Runs on each "location_update" broadcast: it stops the service, parses the three
            // coordinates, fills the location text views and sets the subtitle. For example, a
            // latitude of "20.6736851" is shown as "20.673" and a longitude of "-103.3441" as
            // "-103.34".
            broadcastReceiver= new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Present extras mean a fix arrived, so the service is stopped and the
                    // progress dialog closed on the first update.
                    if(intent.getExtras()!=null){
                        Intent i = new Intent(getActivity(), GPS_Service.class);
                        getActivity().stopService(i);
                        progress.dismiss();
                    }
                    String lat = null;
                    String lon = null;
                    String alt = null;
                    // The fields are assigned one at a time, so if longitud fails to parse, the
                    // new latitud stays alongside the old longitud. Any such exception goes to the
                    // outer catch, which skips geocoding.
                    try{
                        lat = intent.getExtras().get("latitud").toString();
                        lon = intent.getExtras().get("longitud").toString();
                        alt = intent.getExtras().get("altitud").toString();
                        latitud=Double.parseDouble(lat);
                        longitud=Double.parseDouble(lon);
                        altitud=Double.parseDouble(alt);

                        // getFromLocation asks for at most one address. An empty list makes get(0)
                        // throw IndexOutOfBoundsException, which the inner catches do not handle,
                        // so it reaches the outer catch.
                        Geocoder geoCoder = new Geocoder(getActivity(), Locale.getDefault());
                        try {
                            List<Address> address =
                                    geoCoder.getFromLocation(latitud, longitud, 1);
                            // Each text view is shown and filled only when its address part is
                            // non-null; otherwise it keeps its previous text and visibility.
                            if (address.get(0).getSubLocality() != null){
                                tvLocalidad.setVisibility(View.VISIBLE);
                                tvLocalidad.setText(address.get(0).getSubLocality());
                            }

                            if(address.get(0).getLocality() != null){
                                tvMunicipio.setVisibility(View.VISIBLE);
                                tvMunicipio.setText(address.get(0).getLocality());
                            }

                            if (address.get(0).getAdminArea() != null){
                                tvEstado.setVisibility(View.VISIBLE);
                                tvEstado.setText(address.get(0).getAdminArea());
                            }

                        } catch (IOException e) {
                            Log.e("IO Exception", e.toString()
                            );

                        } catch (NullPointerException e) {
                            Log.e("NullPointer Exception",
                                    e.toString());
                        }

                    }catch (Exception e){
                        System.out.println("Ocurri\u00f3 una excepci\u00f3n "+e.toString());
                    }
                    // Coordinates are cut to 6 and 7 characters, or shown whole when shorter.
                    if(lat!=null && lon!=null)
                        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle("Latitud: "+lat.substring(0,Math.min(6,lat.length()))+" Longitud: "+lon.substring(0,Math.min(7,lon.length()))+" Altitud: "+alt);
                }
            };
        }
        // From Android 13, receivers registered at runtime must declare whether they are exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("location_update"), Context.RECEIVER_NOT_EXPORTED);
        }else {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("location_update"));
        }

    }
    @Override
    public void onPause() {

        super.onPause();

        // Pairs with the registration in onResume, since the receiver exists from the first resume
        // onward.
        if(broadcastReceiver!=null){
            getActivity().unregisterReceiver(broadcastReceiver);
        }

    }


        /**
         * Keeps the host activity for the timer runnable in iniciarCapturaCoordenadas.
         */
        @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mainActivity=activity;
    }
    /**
     * Starts the GPS service, shows a progress dialog the user cannot cancel, and posts a timer on
     * a Handler created on the calling thread. The timer always fires, even after a fix has
     * arrived: it stops the service and dismisses the dialog again, which matters only when no
     * broadcast came.
     */
    private void iniciarCapturaCoordenadas() {

        Log.e("STEP 3","STEP 3");
        Intent i = new Intent(getActivity(),GPS_Service.class);
        getActivity().startService(i);
        progress.setMessage("Obteniendo coordenadas geogr\u00e1ficas...");
        progress.setCancelable(false);

        // In seconds; multiplied by 1000 below to give 60,000 ms.
        int tiempoDeEspera=60;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(mainActivity, GPS_Service.class);
                mainActivity.stopService(i);
                progress.dismiss();
                // A real fix at exactly 0, 0, 0 would also open manual entry, because zero is the
                // "nothing captured" marker.
                if(latitud==0 && longitud==0 && altitud==0){
                    System.out.println("CAPTURAR MANUALMENTE!!1");
                    capturarCoordenadasManualmente();
                }
            }
        },tiempoDeEspera*1000);
        progress.show();
    }


    // METODOS QUE SE UTILIZAN PARA INTRODUCIR DE FORMA MANUAL COORDENADAS GEOGRAFICAS

    // Metodo que permite capturar manualmente las coordenas geograficas en caso de no poder
    // ser capturadas de forma satelital
    private void capturarCoordenadasManualmente(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the dialog supplies its own container; its
        // fields are looked up after show(), which works since the view already exists.
        dialogView = inflater.inflate(R.layout.llcoordenadas, null);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // Not cancelable, so only the save or cancel buttons close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        actvLatitud = dialogView.findViewById(R.id.actvLatitud);
        actvLongitud = dialogView.findViewById(R.id.actvLongitud);
        actvAltitud = dialogView.findViewById(R.id.actvAltitud);

        btnSaveCoordenadas = dialogView.findViewById(R.id.btnGuardarCoordenadas);
        btnCancelCoordenadas = dialogView.findViewById(R.id.btnLimpiarCoordenadas);

        btnSaveCoordenadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarCoordenadas();
            }
        });
        btnCancelCoordenadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarIngresarCoordenadas();
            }
        });
    }
    /**
     * Only closes the dialog; the coordinates stay as they were, 0 when no fix arrived.
     */
    public void cancelarIngresarCoordenadas(){
        System.out.println("Saliendo...");
        alertDialog.dismiss();
    }

    /**
     * Parses only after validation passes, so the regex checks ensure Double.valueOf gets a
     * well-formed number. The subtitle shows the full values, with no truncation.
     */
    public void guardarCoordenadas(){
        if(validarCamposCoordenadasGeograficas()){
            alertDialog.dismiss();
            latitud=Double.valueOf(actvLatitud.getText().toString().trim());
            longitud=Double.valueOf(actvLongitud.getText().toString().trim());
            altitud=Double.valueOf(actvAltitud.getText().toString().trim());
            ((MainActivity)getActivity()).getSupportActionBar().setSubtitle("Latitud: "+latitud+" Longitud: "+longitud+" Altitud: "+altitud);
        }
    }
    /**
     * Checks run in order and stop at the first failure, so only one error is shown at a time.
     * Latitude must be an unsigned number starting with a digit from 1 to 9 and be at least 7
     * characters long: "20.6736" passes, while "20.673" fails. Longitude may start with "-" and
     * needs at least 8 characters: "-103.344" passes. Altitude accepts an optional sign and
     * optional decimals, so "0" and "-12.5" pass.
     */
    private boolean validarCamposCoordenadasGeograficas(){
        String regexStr = "^[1-9]\\d*(\\.\\d+)?$";
        String regexSignedNumberDecimal = "^-?[1-9]\\d*(\\.\\d+)?$";
        boolean validado=true;
        if (!actvLatitud.getText().toString().trim().matches(regexStr)) {
            actvLatitud.setError("Latitud incorrecta");
            validado=false;
            printMessage("Debe corregir latitud");
        } else if (!actvLongitud.getText().toString().trim().matches(regexSignedNumberDecimal)) {
            actvLongitud.setError("Longitud incorrecta");
            validado=false;
            printMessage("Debe corregir longitud");
        }else{
            Double longitudValida=Double.valueOf(actvLongitud.getText().toString().trim());
            Double latitudValida=Double.valueOf(actvLatitud.getText().toString().trim());
            if (actvLatitud.getText().toString().trim().length() == 0) {
                actvLatitud.setError("Indique la latitud");
                validado=false;
                printMessage("Indique la latitud");
            } else if (actvLatitud.getText().toString().trim().length() < 7) {
                actvLatitud.setError("Indique la latitud completa");
                validado=false;
                printMessage("Indique la latitud completa");
            } else if (actvLongitud.getText().toString().trim().length() == 0) {
                actvLongitud.setError("Indique la longitud");
                validado=false;
                printMessage("Indique la longitud");
            } else if (actvLongitud.getText().toString().trim().length() < 8) {
                actvLongitud.setError("Indique la longitud completa");
                validado=false;
                printMessage("Indique la longitud completa");
            } else if(actvAltitud.getText().toString().trim().length()==0){
                actvAltitud.setError("Indique la altitud");
                validado=false;
                printMessage("Indique la altitud");
            } else if(!actvAltitud.getText().toString().trim().matches("^-?\\d+(\\.\\d+)?$")){
                actvAltitud.setError("Altitud incorrecta");
                validado=false;
                printMessage("Debe corregir altitud");
            }
        }
        return validado;
    }

    // SECCION DE METODOS EMPLEADOS PARA VALIDAR Y HABILITAR PERMISOS DE LA APLICACION
    private boolean runtime_permissions() {
        // A request is made only on Android M or later, and only when neither fine nor coarse
        // location is granted. If either one is granted, the method returns false and capture
        // starts at once. Request code 100 must match onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},100);
            Log.e("STEP 1","STEP 1");
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==100){

            // The indexes follow the order of the array passed to requestPermissions: 0 is fine
            // location and 1 is coarse. Both must be granted. Otherwise permission is asked for
            // again, unless the user chose not to be asked again.
            if(grantResults[0]== PackageManager.PERMISSION_GRANTED &&
                    grantResults[1]==PackageManager.PERMISSION_GRANTED){
                iniciarCapturaCoordenadas();
                Log.e("STEP 2","STEP 2");
            }else if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                runtime_permissions();
            }
        }

    }
}
