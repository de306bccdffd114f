/*
 * Stores reports and their geo photos in a local SQLite database through the nested
 * SQLiteOpenHelper. Each public database method opens a connection into the shared db field, uses
 * it, and closes it before returning. Inserts copy Bundle values, keyed by the column-name
 * constants, into ContentValues with status set to 1. Queries return rows as String arrays in the
 * order of their SELECT columns. A report and its photos share idReporte, and each delete touches
 * only one table. Only the Context constructor creates dbHelper, so the database methods need an
 * instance built with it.
 */
package instrumentos.lanref.agave.DB;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DBHandler  extends Application {
    private Context context;

    /**
     * Holds the connection from the latest open call; each method reopens it, so nothing stays
     * open between calls.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;

    private String fechaActual = null;

    //variables para la tmp
    private long idReporte;
    /**
     * idReporte and numGeoFoto live only in memory through their getters and setters and are never
     * written to the database.
     */
    private int numGeoFoto;

    public DBHandler(){    }
    public DBHandler(Context context){
        this.context = context;
        // Creating the helper does not open the database; getReadableDatabase or
        // getWritableDatabase opens it later, running onCreate if the file does not exist yet.
        dbHelper = new DBHelper(context);

        Calendar mes =Calendar.getInstance();//obtener mes
        //fecha actulal
        fechaActual = mes.get(Calendar.DAY_OF_MONTH) + "-" + (mes.get(Calendar.MONTH) + 1) + "-" + mes.get(Calendar.YEAR);
    }


    private void openReadableDB(){
        db = dbHelper.getReadableDatabase();
    }
    private void openWriteableDB(){
        db = dbHelper.getWritableDatabase();
    }
    private void closeDB(){
        // Does nothing if no connection has been opened yet.
        if(db != null)
            db.close();
    }

    /*@@@@@@@@@@@@@@@@@@@@@@ tGeoFotos @@@@@@@@@@@@@@@@@@@@@@*/
    private ContentValues MapperContentValuesFoto(Bundle b){
        // A missing Bundle key puts null for the string columns and 0 for ID_REPORTE; a null URL
        // breaks the NOT NULL rule on that column and the insert fails.
        ContentValues cv = new ContentValues();
        cv.put(DBconstants.NOM_FOTO,b.getString(DBconstants.NOM_FOTO));
        cv.put(DBconstants.TIPO_ARCHIVO,b.getString(DBconstants.TIPO_ARCHIVO));
        cv.put(DBconstants.URL,b.getString(DBconstants.URL));
        cv.put(DBconstants.COMENTARIO,b.getString(DBconstants.COMENTARIO));
        cv.put(DBconstants.ID_REPORTE,b.getLong(DBconstants.ID_REPORTE));
        cv.put(DBconstants.STATUS, 1);
        return cv;
    }
    public long setNuevaGeoFoto(Bundle b)   {
        long rowID = 0;
        openWriteableDB();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        rowID = db.insert(DBconstants.TABLE_GEOFOTO, null, MapperContentValuesFoto(b));
        closeDB();
        return rowID;
    }

    /*@@@@@@@@@@@@@@@@@@@@@ tReporte @@@@@@@@@@@@@@@@@@@@@@*/
    private ContentValues MapperContentValuesReporte(Bundle b){
        //ContentValues pasa la informacion al insert de la DB
        ContentValues cv = new ContentValues();
        // ASUNTO is NOT NULL in tReporte, so a Bundle without it makes the insert return -1.
        cv.put(DBconstants.ASUNTO, b.getString(DBconstants.ASUNTO));
        cv.put(DBconstants.LATITUD,b.getString(DBconstants.LATITUD));
        cv.put(DBconstants.LONGITUD,b.getString(DBconstants.LONGITUD));
        cv.put(DBconstants.ALTITUD,b.getString(DBconstants.ALTITUD));

        cv.put(DBconstants.LOCALIDAD,b.getString(DBconstants.LOCALIDAD));
        cv.put(DBconstants.MUNICIPIO,b.getString(DBconstants.MUNICIPIO));
        cv.put(DBconstants.ESTADO,b.getString(DBconstants.ESTADO));
        cv.put(DBconstants.COMENTARIO, b.getString(DBconstants.COMENTARIO));
        cv.put(DBconstants.FECHA, b.getString(DBconstants.FECHA));
        cv.put(DBconstants.STATUS, 1);
        return cv;
    }


    public long setNuevoReporte(Bundle b)   {
        long rowID = 0;
        openWriteableDB();
        // idReporte is declared INTEGER PRIMARY KEY and is not put in the ContentValues, so SQLite
        // assigns it, and the returned row id is the new report's idReporte.
        rowID = db.insert(DBconstants.TABLE_REPORTE, null, MapperContentValuesReporte(b));
        closeDB();
        return rowID;
    }


    public String[] getDateVariables(){

        String[] fecha = new String[3];

        Calendar calendario =Calendar.getInstance();
        calendario.setFirstDayOfWeek(Calendar.MONDAY);
        // Monday as the first day and at least four days in the first week give ISO 8601 week
        // numbering.
        calendario.setMinimalDaysInFirstWeek(4);
        int weekNumber = calendario.get(Calendar.WEEK_OF_YEAR) ;
        // Week number and year are joined without a separator, so week 9 gives "9" followed by the
        // four-digit year and week 12 gives "12" followed by it, and the string length varies.
        fecha[0]=String.valueOf(""+ weekNumber+calendario.get(Calendar.YEAR));

        //fecha actual del sistema
        //-----------------------------------------------------//
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        // The yyyy-MM-dd pattern zero-pads month and day.
        String date = dt1.format(new Date());

        //-----------------------------------------------------//
        fecha[1] = date;

        // Hour and minute are not padded, so five past nine in the morning becomes "9:5".
        fecha[2] = String.valueOf(calendario.get(Calendar.HOUR_OF_DAY)+":"+ calendario.get(Calendar.MINUTE));
        System.out.println("TIME "+fecha[2]);
        return fecha;
    }


    public String[][] getReportesGeoFoto(){

        // Result indices follow this order: 0 idReporte, 1 asunto, 2 comentario, 3 fecha, 4
        // status, 5 longitud, 6 latitud, 7 altitud, 8 localidad, 9 municipio, 10 estado; longitude
        // comes before latitude.
        String query = "SELECT " +
                DBconstants.ID_REPORTE + " , " +
                DBconstants.ASUNTO + " , "+
                DBconstants.COMENTARIO + " , "+
                DBconstants.FECHA + " , "+
                DBconstants.STATUS + ", "+

                DBconstants.LONGITUD + "," +
                DBconstants.LATITUD +  "," +
                DBconstants.ALTITUD +"," +
                DBconstants.LOCALIDAD +  "," +
                DBconstants.MUNICIPIO +  "," +
                DBconstants.ESTADO + " "+


                " FROM " +
                DBconstants.TABLE_REPORTE

                ;
        openReadableDB();
        Cursor c = db.rawQuery(query, null);
        // Sized from the cursor, 11 columns per row; an empty table gives a zero-length array.
        String[][] reportes = new String[c.getCount()][c.getColumnCount()]; //filas- registros, columnas- campos
        int i = 0;
        try{
            while(c.moveToNext())  {
                reportes[i][0] = c.getString(0);
                reportes[i][1] = c.getString(1);
                reportes[i][2] = c.getString(2);
                reportes[i][3] = c.getString(3);
                reportes[i][4] = c.getString(4);
                reportes[i][5] = c.getString(5);
                reportes[i][6] = c.getString(6);
                reportes[i][7] = c.getString(7);
                reportes[i][8] = c.getString(8);
                reportes[i][9] = c.getString(9);
                reportes[i][10] = c.getString(10);
                i++;
            }
        }finally{
            c.close();
        }
        closeDB();
        return reportes;
    }

    //regresa un arreglo strg con los datos de la tabla tReporte dado un idReporte
    public String[] getDatosReporte(int id){

        // idReporte is the primary key, so at most one row matches and the loop fills the array
        // once.
        String query = "SELECT " +
                DBconstants.ID_REPORTE + " , " +
                DBconstants.ASUNTO + " , "+
                DBconstants.COMENTARIO + " , "+
                DBconstants.FECHA + " , "+
                DBconstants.STATUS +
                " FROM " +
                DBconstants.TABLE_REPORTE +
                " WHERE " + DBconstants.ID_REPORTE + "=" + id

                ;
        Log.e("QUERY",query);
        openReadableDB();
        Cursor c = db.rawQuery(query, null);
        // The column count, 5, comes from the SELECT even when no row matches, in which case every
        // entry stays null.
        String[] aReporte = new String[c.getColumnCount()];
        try{
            while(c.moveToNext())  {
                aReporte[0] = c.getString(0);
                aReporte[1] = c.getString(1);
                aReporte[2] = c.getString(2);
                aReporte[3] = c.getString(3);
                aReporte[4] = c.getString(4);

            }
        }finally{
            c.close();
        }
        closeDB();
        return aReporte;
    }

    public String[][] getDatosGeoFotoReporte(Integer id){

        // Each photo row holds 0 idReporte, 1 nomFoto, 2 comentario, 3 url; a report with no
        // photos gives a zero-length array.
        String query = "SELECT " +
                DBconstants.ID_REPORTE + " , " +
                DBconstants.NOM_FOTO + " , "+
                DBconstants.COMENTARIO + " , "+
                DBconstants.URL +
                " FROM " +
                DBconstants.TABLE_GEOFOTO +
                " WHERE " + DBconstants.ID_REPORTE + " = " + id;
        openReadableDB();
        Cursor c = db.rawQuery(query, null);
        int i = 0;
        String[][] fotos = new String[c.getCount()][c.getColumnCount()]; //registos, columnas
        try{
            while(c.moveToNext())  {

                fotos[i][0] = c.getString(0);
                fotos[i][1] = c.getString(1);
                fotos[i][2] = c.getString(2);
                fotos[i][3] = c.getString(3);
                Log.e("voila",c.getString(0));
                i++;
            }
        }finally{
            c.close();
        }
        closeDB();
        return fotos;

    }

    public long getIdReporte() {
        return idReporte;
    }

    public void setIdReporte(long id) {
        this.idReporte = id;
    }
    public int getNumGeoFoto() {
        return numGeoFoto;
    }

    public void setNumGeoFoto(int numGeoFoto) {
        this.numGeoFoto = numGeoFoto;
    }


    /**
     * Removes only the report row; its photos stay in tGeoFoto until deleteFotos is called with
     * the same id.
     */
    public void deleteReporte(int id){

        long rowsDeleted = 0;
        openWriteableDB();
                rowsDeleted = db.delete(
                        DBconstants.TABLE_REPORTE,
                        DBconstants.ID_REPORTE + "=" + id,
                        null
                );
        closeDB();
    }

    public void deleteFotos(int id){

        long rowsDeleted = 0;
        openWriteableDB();
                // Removes every photo row linked to the report id, whether or not the report
                // itself still exists.
                rowsDeleted = db.delete(
                        DBconstants.TABLE_GEOFOTO,
                        DBconstants.ID_REPORTE + "=" + id,
                        null
                );
        closeDB();
    }

    /**
     * Static, so it keeps no reference to the outer DBHandler; name and version come from
     * DBconstants.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context){
            super(context, DBconstants.DATABASE_NAME, null, DBconstants.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //crear las tables
            db.execSQL(DBconstants.TABLE_GEOFOTO_SQL); //sql de creacion de la tabla tGeoFoto
            db.execSQL(DBconstants.TABLE_REPORTE_SQL); //sql de creacion de la tabla tReporte

        }
        /**
         * Raising DATABASE_VERSION on an existing install runs this empty method, so the existing
         * tables are left unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
