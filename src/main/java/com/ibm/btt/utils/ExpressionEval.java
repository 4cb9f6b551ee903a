/*
 * Parses a flow condition by recursive descent and evaluates it in the same pass. eval splits the
 * text into tokens, then orExpr, andExpr, notExpr and operand each handle one precedence level,
 * from loosest to tightest. They all advance the shared cursor pos over the token list. The token
 * list, cursor and context are instance fields reset by each call, which is why eval is
 * synchronized. Whatever value comes out is reduced to a Boolean at the end.
 */
package com.ibm.btt.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 * Evaluates the condition expressions of the flows against a context: comparisons
 * (=, ==, !=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;=) of data names, numbers, quoted strings, true,
 * false and null, joined with and / &amp;&amp;, or / ||, not / ! and parentheses. Two values that
 * are both numbers compare as numbers, others as strings.
 */
public class ExpressionEval {

	private List<String> tokens;
	private int pos;
	private Context context;

	public synchronized Object eval(String expression, Context aContext) throws DSEInvalidArgumentException {
		tokens = tokenize(expression);
		pos = 0;
		context = aContext;
		Object result = orExpr();
		// Tokens left after a complete parse are a syntax error; for "a b" the parse stops after a
		// and this reports "unexpected b".
		if (pos != tokens.size()) {
			throw error(expression, "unexpected " + tokens.get(pos));
		}
		// A bare data name counts as true only when its value is Boolean true or the string
		// "true".
		return Boolean.valueOf(truth(result));
	}

	private Object orExpr() throws DSEInvalidArgumentException {
		Object left = andExpr();
		while (accept("or") || accept("||")) {
			// The right side is always parsed, because its tokens must be consumed even when the
			// left side already decides the result.
			boolean right = truth(andExpr());
			left = Boolean.valueOf(truth(left) || right);
		}
		return left;
	}

	private Object andExpr() throws DSEInvalidArgumentException {
		Object left = notExpr();
		while (accept("and") || accept("&&")) {
			boolean right = truth(notExpr());
			left = Boolean.valueOf(truth(left) && right);
		}
		return left;
	}

	private Object notExpr() throws DSEInvalidArgumentException {
		if (accept("not") || accept("!")) {
			// The operand of not is a whole notExpr, so "not a = 1" means not (a = 1).
			return Boolean.valueOf(!truth(notExpr()));
		}
		Object left = operand();
		String[] operators = { "==", "=", "!=", "<>", "<=", ">=", "<", ">" };
		for (String operator : operators) {
			// Only one comparison is taken per operand, so "1 < 2 < 3" leaves "< 3" over and eval
			// rejects it.
			if (accept(operator)) {
				return Boolean.valueOf(compare(operator, left, operand()));
			}
		}
		return left;
	}

	private Object operand() throws DSEInvalidArgumentException {
		if (pos >= tokens.size()) {
			throw error(String.valueOf(tokens), "a value is missing");
		}
		String token = tokens.get(pos++);
		if ("(".equals(token)) {
			Object value = orExpr();
			if (!accept(")")) {
				throw error(String.valueOf(tokens), "a ) is missing");
			}
			return value;
		}
		if (token.startsWith("'") || token.startsWith("\"")) {
			// The tokenizer only emits a quoted token once it finds the matching closing quote, so
			// stripping the first and last characters is enough.
			return token.substring(1, token.length() - 1);
		}
		if ("true".equals(token) || "false".equals(token)) {
			return Boolean.valueOf(token);
		}
		if ("null".equals(token)) {
			return null;
		}
		// "-5" is read as a number, while a lone "-" falls through to the context lookup.
		if (Character.isDigit(token.charAt(0)) || (token.charAt(0) == '-' && token.length() > 1)) {
			return new BigDecimal(token);
		}
		return context.tryGetValueAt(token);
	}

	private boolean accept(String token) {
		if (pos < tokens.size() && tokens.get(pos).equals(token)) {
			pos++;
			return true;
		}
		return false;
	}

	private static boolean truth(Object value) {
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : "true".equals(value);
	}

	private static BigDecimal number(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		try {
			// Strings from the context are parsed too, so a field holding " 12 " compares
			// numerically, and compareTo ignores scale, so 12 = 12.0 is true.
			return value == null ? null : new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean compare(String operator, Object left, Object right) {
		int order;
		BigDecimal l = number(left);
		BigDecimal r = number(right);
		if (l != null && r != null) {
			order = l.compareTo(r);
		} else if (left == null || right == null) {
			boolean same = left == right;
			// With a null side, two nulls are the same; =, ==, <= and >= all contain '=' and hold
			// then, while < and > are always false.
			return operator.equals("!=") || operator.equals("<>") ? !same : same && operator.contains("=");
		} else {
			// Non-numbers compare lexicographically, so "b" > "abc" is true.
			order = left.toString().compareTo(right.toString());
		}
		if (operator.equals("=") || operator.equals("==")) {
			return order == 0;
		}
		if (operator.equals("!=") || operator.equals("<>")) {
			return order != 0;
		}
		if (operator.equals("<")) {
			return order < 0;
		}
		if (operator.equals("<=")) {
			return order <= 0;
		}
		if (operator.equals(">")) {
			return order > 0;
		}
		return order >= 0;
	}

	private static List<String> tokenize(String s) throws DSEInvalidArgumentException {
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'' || c == '"') {
				int end = s.indexOf(c, i + 1);
				if (end < 0) {
					throw error(s, "a quote is not closed");
				}
				tokens.add(s.substring(i, end + 1));
				i = end + 1;
			} else if ("()".indexOf(c) >= 0) {
				tokens.add(String.valueOf(c));
				i++;
			} else if ("=!<>&|".indexOf(c) >= 0) {
				int end = i + 1;
				// An operator run takes the following = < > & | characters but not !, so "<=" and
				// "&&" are single tokens while "=!b" splits into "=" and "!".
				while (end < s.length() && "=<>&|".indexOf(s.charAt(end)) >= 0) {
					end++;
				}
				tokens.add(s.substring(i, end));
				i = end;
			} else {
				int end = i;
				// A word stops at operator characters and quotes, so "a=1" gives a, = and 1
				// without spaces.
				while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && "()=!<>&|'\"".indexOf(s.charAt(end)) < 0) {
					end++;
				}
				tokens.add(s.substring(i, end));
				i = end;
			}
		}
		return tokens;
	}

	private static DSEInvalidArgumentException error(String expression, String problem) {
		return new DSEInvalidArgumentException(DSEException.harmless, "DSE0040", "The expression " + expression + " is not valid: " + problem);
	}
}
