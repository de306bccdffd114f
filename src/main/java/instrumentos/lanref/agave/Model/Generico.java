package instrumentos.lanref.agave.Model;

/**
 * One row of DataAdapterRecyclerViewGenerico: dato1 is the text the filter matches, dato7 to dato9
 * show only when all three are set.
 */
public class Generico {
    private String dato1, dato2, dato3, dato4, dato5, dato6, dato7, dato8, dato9;

    public Generico(String dato1, String dato2, String dato3, String dato4, String dato5,
                    String dato6, String dato7, String dato8, String dato9) {
        this.dato1 = dato1;
        this.dato2 = dato2;
        this.dato3 = dato3;
        this.dato4 = dato4;
        this.dato5 = dato5;
        this.dato6 = dato6;
        this.dato7 = dato7;
        this.dato8 = dato8;
        this.dato9 = dato9;
    }

    public String getDato1() { return dato1; }

    public String getDato2() { return dato2; }

    public String getDato3() { return dato3; }

    public String getDato4() { return dato4; }

    public String getDato5() { return dato5; }

    public String getDato6() { return dato6; }

    public String getDato7() { return dato7; }

    public String getDato8() { return dato8; }

    public String getDato9() { return dato9; }
}
