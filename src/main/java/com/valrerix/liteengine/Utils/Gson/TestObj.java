/*
 * Serializable record of a name, two strings and a string array. Its toString prints each field on
 * its own line and lists the array entries, each prefixed with dots.
 */
package com.valrerix.liteengine.Utils.Gson;

import java.io.Serializable;

public class TestObj implements Serializable {

    private String name;
    public String end, brand;
    public String[] lista;

    public TestObj(String name, String venuta, String brand, String[] pikcu) {
        this.name = name;
        this.end = venuta;
        this.brand = brand;
        this.lista = pikcu;
    }

    @Override
    public String toString() {
        String out = "obj";
        out += "\nname: " + name;
        out += "\nend: " + end;
        out += "\nbrand: " + brand;
        out += "\nlista[ \n" + arrayString(".....") + "\n]";

        return out;
    }

    /**
     * Each entry becomes TAB + value + newline. A null lista makes the loop throw.
     */
    private String arrayString(String TAB) {
        String output = "";
        for (String s : lista) output = output + (TAB + s + "\n");
        return output;
    }
}
