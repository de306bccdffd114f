/*
 * Names the SQLite database file and its schema version, and defines the column names that
 * DBHandler uses for inserts and queries together with the CREATE TABLE statements for tGeoFoto
 * and tReporte. The tables are linked only by the shared idReporte column; no foreign key is
 * declared.
 */
package instrumentos.lanref.agave.DB;

public class DBconstants {
    public static final String DATABASE_NAME = "db_agave.db";
    /**
     * Passed to SQLiteOpenHelper; raising it on an existing install makes the helper call
     * onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String APP_VERSION = "3.0";

    public static final int NUMGEOFOTOS = 3;


    public static final String PATH_FILES = "/InstrumentosAgave/";
    public static final String PATH_PHOTOS = "GaleriaAgave/";

    //tGeoFoto fields
    public static final String TABLE_GEOFOTO = "tGeoFoto";
    /**
     * As INTEGER PRIMARY KEY, idFoto is assigned by SQLite when an insert omits it, and it equals
     * the row id that insert returns.
     */
    public static final String ID_FOTO = "idFoto";
    public static final String NOM_FOTO = "nomFoto";
    public static final String TIPO_ARCHIVO = "tipoArchivo";
    public static final String URL = "url";
    //idReporte es comun a 2 tablas
    public static final String ID_REPORTE = "idReporte";
    public static final String LONGITUD = "longitud";
    public static final String LATITUD = "latitud";
    public static final String ALTITUD = "altitud";
    public static final String LOCALIDAD = "localidad";
    public static final String MUNICIPIO = "municipio";
    public static final String ESTADO = "estado";
    public static final String PAIS = "pais";


    //tReporte
    public static final String TABLE_REPORTE = "tReporte";
    /**
     * asunto is the only NOT NULL column in tReporte; in tGeoFoto only url is.
     */
    public static final String ASUNTO = "asunto";
    public static final String FECHA = "fecha";
    public static final String COMENTARIO = "comentario";



    /**
     * DBHandler stores 1 in this column on every insert into either table.
     */
    public static final String STATUS = "status"; //comun a ambas tablas

    //Sql script to create table
    //table geo fotos
    public static final String TABLE_GEOFOTO_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_GEOFOTO
            + " (" + ID_FOTO + " INTEGER PRIMARY KEY, "
            + ID_REPORTE + " INTEGER, "
            + NOM_FOTO + " VARCHAR(50), "
            + TIPO_ARCHIVO + " VARCHAR(8), "
            + URL + " VARCHAR(240) NOT NULL, "
            + COMENTARIO + " VARCHAR(240),"
            + STATUS + " INTEGER); ";

    //tabla Reporte
    public static final String TABLE_REPORTE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_REPORTE
            + " (" + ID_REPORTE + " INTEGER PRIMARY KEY, "
            + ASUNTO + " VARCHAR(40) NOT NULL,"
            + LATITUD + " VARCHAR(100),"+
            LONGITUD + " VARCHAR(100),"+
            ALTITUD + " VARCHAR(100),"+
            LOCALIDAD + " VARCHAR(100), "+
            MUNICIPIO + " VARCHAR(100), "+
            ESTADO + " VARCHAR(100), "+
    FECHA + " DATE, "
            + COMENTARIO + " VARCHAR(240),"
            + STATUS + " INTEGER); ";

}
