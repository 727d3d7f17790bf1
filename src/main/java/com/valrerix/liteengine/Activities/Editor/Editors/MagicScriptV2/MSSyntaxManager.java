/*
 * Applies one of six colour themes to a CodeView. Each public method passes a fixed palette to
 * apply. On first use, apply builds the MagicScript patterns, then clears the view's patterns,
 * adds the same six kinds in a fixed order, and re-highlights. The Java theme fills the type and
 * keyword slots with static Java patterns. The others use patterns built by words from the
 * compiler dictionary's keyword and statics lists.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2;

import android.content.Context;
import android.graphics.Color;

import com.amrdeveloper.codeview.CodeView;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * The code view themes: each colours the text, the background and the patterns of the language
 * (keywords, statics or classes, numbers, text, comments and calls), those of Java for the Java
 * theme and of MagicScript for the others. init builds the MagicScript patterns from the
 * compiler's dictionary, so MSCompillerDic.init must have run.
 */
public class MSSyntaxManager {

    /**
     * Joined as alternatives inside a whole-word group to form JAVA_KEYWORD.
     */
    private static final String JAVA_KEYWORDS = "abstract|assert|boolean|break|byte|case|catch|char|class|continue|default|do|double|else|enum|extends|final|finally|float|for|if|implements|import|instanceof|int|interface|long|new|null|package|private|protected|public|return|short|static|super|switch|synchronized|this|throw|throws|try|void|volatile|while|true|false";

    /**
     * Matches whole-word integers or decimals with an optional trailing f, such as 3, 2.5 or 1.0f.
     */
    private static final Pattern NUMBER = Pattern.compile("\\b(\\d+(\\.\\d+)?f?)\\b");
    /**
     * Matches double-quoted text where a backslash escapes the next character, so "a\"b" stays one
     * match.
     */
    private static final Pattern TEXT = Pattern.compile("\"(\\\\.|[^\"\\\\])*\"");
    /**
     * Matches from // to the end of the line only, so block comments are not coloured as comments.
     */
    private static final Pattern COMMENT = Pattern.compile("//[^\\n]*");
    /**
     * The lookahead requires a following '(' without colouring it. In print (x), only print is
     * coloured.
     */
    private static final Pattern CALL = Pattern.compile("\\b[A-Za-z_]\\w*(?=\\s*\\()");
    private static final Pattern JAVA_KEYWORD = Pattern.compile("\\b(" + JAVA_KEYWORDS + ")\\b");
    /**
     * Any word starting with a capital letter counts as a class name in the Java theme.
     */
    private static final Pattern JAVA_CLASS = Pattern.compile("\\b[A-Z]\\w*\\b");

    /**
     * Null until init runs; apply uses msKeyword being null as the sign that init has not run.
     */
    private static Pattern msKeyword;
    private static Pattern msStatic;

    /**
     * Both patterns are rebuilt on each call, so calling it again picks up the dictionary's
     * current lists.
     */
    public static void init() {
        msKeyword = words(MSCompillerDic.keywords);
        msStatic = words(MSCompillerDic.itsmagicstatics);
    }

    public static void applyDefaultTheme(Context context, CodeView codeView) {
        // The arguments after the flag are background, text, keyword, type, number, string,
        // comment and call colours.
        apply(codeView, false, "#FFFFFF", "#212121", "#0D47A1", "#6A1B9A", "#D84315", "#2E7D32", "#9E9E9E", "#00695C");
    }

    public static void applyJavaTheme(Context context, CodeView codeView) {
        apply(codeView, true, "#2B2B2B", "#A9B7C6", "#CC7832", "#FFC66D", "#6897BB", "#6A8759", "#808080", "#FFC66D");
    }

    public static void applyMonokaiTheme(Context context, CodeView codeView) {
        apply(codeView, false, "#272822", "#F8F8F2", "#F92672", "#66D9EF", "#AE81FF", "#E6DB74", "#75715E", "#A6E22E");
    }

    public static void applyNoctisWhiteTheme(Context context, CodeView codeView) {
        apply(codeView, false, "#F4F6F6", "#005661", "#FF5792", "#00BDD6", "#5842FF", "#00B368", "#8CA6A6", "#0095A8");
    }

    public static void applyFiveColorsDarkTheme(Context context, CodeView codeView) {
        apply(codeView, false, "#1E1E1E", "#E0E0E0", "#FF5252", "#40C4FF", "#FFD740", "#69F0AE", "#757575", "#FFD740");
    }

    public static void applyOrangeBoxTheme(Context context, CodeView codeView) {
        apply(codeView, false, "#1D1F21", "#C5C8C6", "#FF8C00", "#FFB347", "#F0C674", "#B5BD68", "#707880", "#FFA500");
    }

    private static void apply(CodeView codeView, boolean java, String background, String text, String keyword, String type, String number, String string, String comment, String call) {
        // Only msKeyword is checked, since init sets both patterns together.
        if (msKeyword == null) init();
        codeView.setBackgroundColor(Color.parseColor(background));
        codeView.setTextColor(Color.parseColor(text));
        // Clearing first keeps patterns from an earlier theme from stacking up when themes are
        // switched.
        codeView.resetSyntaxPatternList();
        codeView.addSyntaxPattern(CALL, Color.parseColor(call));
        // The java flag chooses which pattern fills the type slot and the keyword slot below.
        codeView.addSyntaxPattern(java ? JAVA_CLASS : msStatic, Color.parseColor(type));
        codeView.addSyntaxPattern(java ? JAVA_KEYWORD : msKeyword, Color.parseColor(keyword));
        codeView.addSyntaxPattern(NUMBER, Color.parseColor(number));
        codeView.addSyntaxPattern(TEXT, Color.parseColor(string));
        codeView.addSyntaxPattern(COMMENT, Color.parseColor(comment));
        // Recolours the text already in the view with the new patterns.
        codeView.reHighlightSyntax();
    }

    /**
     * Matches any of the words as a whole word; an empty list matches nothing.
     */
    private static Pattern words(Collection<? extends String> words) {
        StringBuilder alternatives = new StringBuilder();
        if (words != null) {
            for (String word : words) {
                // Empty words are skipped because an empty alternative would match at every word
                // boundary.
                if (word == null || word.isEmpty()) continue;
                if (alternatives.length() > 0) alternatives.append('|');
                // Quoting makes any regex symbols in a word literal. For example, if and else give
                // \b(\Qif\E|\Qelse\E)\b.
                alternatives.append(Pattern.quote(word));
            }
        }
        // (?!) is a lookahead that always fails, so the pattern never matches.
        return Pattern.compile(alternatives.length() > 0 ? "\\b(" + alternatives + ")\\b" : "(?!)");
    }
}
