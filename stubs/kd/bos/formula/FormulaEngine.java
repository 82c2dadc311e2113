// Stand-in for the host platform: reads formulas.
package kd.bos.formula;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaEngine {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*");
    private static final List<String> KEYWORDS = Arrays.asList("and", "or", "not", "true", "false", "null");

    /** The variable names of the expression (dotted paths such as billentry.qty), once each, leaving out quoted text and keywords. */
    public static String[] extractVariables(String expression) {
        Set<String> variables = new LinkedHashSet<>();
        Matcher matcher = NAME.matcher(expression.replaceAll("'[^']*'|\"[^\"]*\"", " "));
        while (matcher.find()) {
            if (!KEYWORDS.contains(matcher.group().toLowerCase())) {
                variables.add(matcher.group());
            }
        }
        return variables.toArray(new String[0]);
    }
}
