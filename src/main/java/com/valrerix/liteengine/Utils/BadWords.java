package com.valrerix.liteengine.Utils;

import com.valrerix.liteengine.Engines.Utils.Mathematicals.RandomF;

/**
 * Holds four public static, reassignable word arrays: Portuguese and English lists of words to
 * censor, which BadWordFilter loads into lookup maps, and Portuguese and English lists of
 * replacement words, from which the two pick methods draw. The filter matches listed words against
 * input that is already lowercased and reduced to the letters a to z, so an entry only matches
 * when written that way, and the entry lengths set how long a substring the filter searches.
 * Replacement entries are inserted into the censored text exactly as written, spaces and accents
 * included. The class is abstract and has only static members, so it is used without instances.
 */
public abstract class

BadWords {

    //pt
    public static String[] PT_BW = new String[]{"porno"
            , "gay"
            , "otario"
            , "merda"
            , "horrivel"
            , "lixo"
            , "bosta"
            , "bunda"
            , "fresco"
            , "piranha"
            , "caralho"
            , "carai"
            , "babaca"
            , "filhadaputa"
            , "puta"
            , "foda"
            , "porra"
            , "bicha"
            , "buceta"
            , "cagar"
            , "fodase"
            , "fodasse"
            , "fodaçe"
            , "foder"
            , "veado"
            , "viado"
            , "baitola"
            , "bixa"
            , "bissa"
            , "boazuda"
            , "gostosa"
            , "boceta"
            , "bosseta"
            , "bossetta"
            , "bocetta"
            , "boquete"
            , "bolcat"
            , "brioco"
            , "bolagato"
            , "burro"
            , "burra"
            , "cagão"
            , "chereca"
            , "canalha"
            , "chifrudo"
            , "chifruda"
            , "corno"
            , "corna"
            , "chupado"
            , "chupao"
            , "chupão"
            , "cornudo"
            , "cornuda"
            , "culhão"
            , "culhao"
            , "cuzudo"
            , "debil"
            , "debiloide"
            , "escroto"
            , "escrota"
            , "estupido"
            , "estupida"
            , "fedida"
            , "fedido"
            , "fedorenta"
            , "fedorento"
            , "feiozo"
            , "feioza"
            , "feioso"
            , "feiosa"
            , "fudendo"
            , "fudeno"
            , "gonorrea"
            , "gonorreia"
            , "gonorea"
            , "gonoreia"
            , "imbecil"
            , "iscroto"
            , "iscrota"
            , "ladrão"
            , "ladrao"
            , "ladrona"
            , "ladrono"
            , "masturbar"
            , "gozar"
            , "gozei"
            , "gosar"
            , "mocreia"
            , "nojento"
            , "nojenta"
            , "pau"
            , "perereca"
            , "punheta"
            , "rola"
            , "sifilis"
            , "siririca"
            , "trocha"
            , "troxa"
            , "pica"
            , "xerereca"
            , "xota"
            , "xana"
            , "viadisse"
            , "viadice"
            , "viadiçe"
            , "viadise"
            , "chupa"
            , "chupe"
            , "xupa"
            , "xupe"
            , "xereca",
            "fuder"},

    PT_GW = new String[]{
            "perfeito",
            "lindo",
            "incrivel",
            "mamão com açucar",
            "de mais",
            "maravilhoso",
            "legal",
            "daora",
            "show de bola"
    },

    //ingles

    EN_BW = new String[]{
            "porn",
            "tits",
            "fuck",
            "asshole",
            "fatherfucker",
            "effing",
            "arse",
            "bastard",
            "bitch",
            "bollocks",
            "brotherfucker",
            "bugger",
            "bullshit",
            "childfucker",
            "christonabike",
            "christonacracker",
            "cocksucker",
            "crap",
            "cunt",
            "frigger",
            "goddamn",
            "godsdamn",
            "holyshit",
            "horseshit",
            "motherfucker",
            "nigga",
            "piss",
            "prick",
            "shit",
            "sisterfucker",
            "slut",
            "sonofabitch",
            "sonofawhore",
            "twat",
            "dick"
    },

    EN_GW = new String[]{
            "nice",
            "good",
            "wonderful",
            "beautiful",
            "handsome",
            "pretty",
            "funny",
            "amazing"
    };

    /**
     * Returns one Portuguese replacement word; the bounds given to RandomF.Range are the first and
     * last index of PT_GW, read at call time, so a reassigned array takes effect at once. PT_GW
     * must not be empty, since indexing an empty array throws whatever index comes back.
     */
    public static String pickRandomPTGW() {
        return PT_GW[RandomF.Range(0, PT_GW.length - 1)];
    }

    /**
     * Same as pickRandomPTGW, drawing from EN_GW, which likewise must stay non-empty.
     */
    public static String pickRandomENGW() {
        return EN_GW[RandomF.Range(0, EN_GW.length - 1)];
    }
}
