/*
 * Holds one text in English and Brazilian Portuguese. toString picks one of the two from the
 * device's default locale, and dump returns both joined by " | ".
 */
package com.valrerix.liteengine.Utils.MultiLingualString;

import java.util.Locale;

public class MLString {
    private String en_us;
    private String pt_br;

    /**
     * The one-argument form stores the same string as both versions, so toString returns it under
     * any locale.
     */
    public MLString(String en_us) {
        this.en_us = en_us;
        this.pt_br = en_us;
    }

    public MLString(String en_us, String pt_br) {
        this.en_us = en_us;
        this.pt_br = pt_br;
    }

    public String getEn_us() {
        return en_us;
    }

    public String getPt_br() {
        return pt_br;
    }

    public void setEn_us(String en_us) {
        this.en_us = en_us;
    }

    public void setPt_br(String pt_br) {
        this.pt_br = pt_br;
    }

    public String dump() {
        return this.en_us + " | " + this.pt_br;
    }

    /**
     * Uses the locale only when both versions are non-empty. Otherwise it returns English if
     * non-empty, then Portuguese if non-empty, and finally English as it is, which may be null or
     * empty.
     */
    @Override
    public String toString() {
        if (this.en_us != null && !this.en_us.isEmpty() && this.pt_br != null && !this.pt_br.isEmpty()) {
            boolean isBrazil = Locale.getDefault().getLanguage().equals("pt");
            if (isBrazil) {
                return this.pt_br;
            } else {
                return this.en_us;
            }
        } else if (this.en_us != null && !this.en_us.isEmpty()) {
            return this.en_us;
        } else {
            return this.pt_br != null && !this.pt_br.isEmpty() ? this.pt_br : this.en_us;
        }
    }

    public String getEnglish() {
        return this.en_us;
    }

    public String getPortuguese() {
        return this.pt_br;
    }
}
