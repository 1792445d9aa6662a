/*
 * Evaluates arithmetic expressions over named fields and numeric literals. s_prepare_calculate
 * turns the infix text into a postfix token list with an operator stack, handling + - * / and
 * parentheses. The list-based s_calculate then runs that list on a value stack, looking up each
 * operand in the field map. The string overload chains the two steps and turns any error or
 * exception into a result carrying a message. An empty message means success. Division by zero
 * gives one of two sentinel messages with value 0.0.
 */
package com.tz.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TZCalculateWAvg {
    /**
     * Returned as the error message, with value 0.0, when the divisor is zero and the dividend is
     * zero or positive.
     */
    public static String POSITIVE_DIVIDE_BY_ZERO = "positive_divide_by_zero";
    public static String NEGATIVE_DIVIDE_BY_ZERO = "negative_divide_by_zero";

    /**
     * Exceptions become a message result. For example, an empty expression yields an empty token
     * list, and reading the first stack value then throws.
     */
    public static calculate_result s_calculate(String expression, HashMap<String, Double> dict_field_name_value){
        calculate_result calculate_result;
        try {
            prepare_calculate_result prepare_result = s_prepare_calculate(expression);
            if (!prepare_result.error_message.isEmpty())
                return new calculate_result(prepare_result.error_message, 0.0);
            else
                calculate_result = s_calculate(prepare_result.ar_ex, dict_field_name_value);
        }catch (Exception ex){
            return new calculate_result(ex.getMessage(), 0.0);
        }
        return calculate_result;
    }

    /**
     * Spaces only separate tokens. Every character other than a space, a parenthesis or + - * / is
     * added to the current operand, and every operand, number or name, is also added to
     * set_field_name. '-' is always a binary operator, so "-5" produces an operator with one
     * operand and fails during evaluation.
     */
    public static prepare_calculate_result s_prepare_calculate(String expression){
        ArrayList<String> ar_ex = new ArrayList<String>();
        HashSet<String> set_field_name = new HashSet<String>();
        ArrayList<Character> ar_operator = new ArrayList<Character>();

        String s = "";
        for (int i = 0; i < expression.length(); i++){
            boolean is_digital = false;
            char ch = expression.charAt(i);
            if (ch == ' '){
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }
            }else if (ch == '(') {
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }

                ar_operator.add(ch);
            }
            else if (ch == ')') {
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }

                // A ')' pops operators to the output until the nearest '('. If the stack empties
                // first, the parentheses are unbalanced and the error result is returned.
                boolean is_matched = false;
                while (!ar_operator.isEmpty()) {
                    char op = ar_operator.get(ar_operator.size() - 1);
                    if (op == '(') {
                        is_matched = true;
                        ar_operator.remove(ar_operator.size() - 1);
                        break;
                    }
                    ar_ex.add(String.valueOf(op));
                    ar_operator.remove(ar_operator.size() - 1);
                }

                if (!is_matched)
                    return new prepare_calculate_result("括号不配对", ar_ex, set_field_name);
            }
            else if (ch == '+' || ch == '-') {
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }

                // + and - have the lowest precedence, so every pending operator down to the
                // nearest '(' is output first. This keeps the operators left-associative: "a-b+c"
                // becomes a b - c +.
                while (!ar_operator.isEmpty()) {
                    char op = ar_operator.get(ar_operator.size() - 1);
                    if (op == '(')
                        break;
                    ar_ex.add(String.valueOf(op));
                    ar_operator.remove(ar_operator.size() - 1);
                }

                ar_operator.add(ch);
            }
            else if (ch == '*' || ch == '/') {
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }

                // * and / pop only earlier * or /, so "a+b*c" becomes a b c * +, while "(a+b)*c"
                // becomes a b + c *.
                while (!ar_operator.isEmpty()) {
                    char op = ar_operator.get(ar_operator.size() - 1);
                    if (op != '*' && op != '/')
                        break;
                    ar_ex.add(String.valueOf(op));
                    ar_operator.remove(ar_operator.size() - 1);
                }

                ar_operator.add(ch);
            }
            else{
                s += ch;
                is_digital = true;
            }
            if (!is_digital) {
                if (!s.isEmpty()) {
                    ar_ex.add(s);
                    set_field_name.add(s);
                    s = "";
                }
            }
        }
        if (!s.isEmpty()) {
            ar_ex.add(s);
            set_field_name.add(s);
        }

        // Pending operators are output in stack order. A leftover '(' from an unclosed parenthesis
        // becomes a token that evaluation rejects as an unknown parameter name.
        while (!ar_operator.isEmpty()){
            ar_ex.add(String.valueOf(ar_operator.get(ar_operator.size() - 1)));
            ar_operator.remove(ar_operator.size() - 1);
        }

        prepare_calculate_result prepare_calculate_result = new prepare_calculate_result("", ar_ex, set_field_name);

        return prepare_calculate_result;
    }

    /**
     * Each operator needs at least two stacked values. It replaces the second-from-top value with
     * the result and drops the top value. The answer is the bottom stack value, so any extra
     * values are ignored: the tokens "a b" evaluate to a.
     */
    public static calculate_result s_calculate(ArrayList<String> ar_ex, HashMap<String, Double> dict_field_name_value){
        ArrayList<Double> ar_value = new ArrayList<Double>();
        for (int i = 0; i < ar_ex.size(); i++){
            String x = ar_ex.get(i);
            if (x.equals("+")) {
                if (ar_value.size() < 2)
                    return new calculate_result("参数个数和运算符不匹配", null);
                int top = ar_value.size() - 1;
                ar_value.set(top - 1, ar_value.get(top - 1) + ar_value.get(top));
                ar_value.remove(top);
            }
            else if (x.equals("-")) {
                if (ar_value.size() < 2)
                    return new calculate_result("参数个数和运算符不匹配", null);
                int top = ar_value.size() - 1;
                ar_value.set(top - 1, ar_value.get(top - 1) - ar_value.get(top));
                ar_value.remove(top);
            }
            else if (x.equals("*")) {
                if (ar_value.size() < 2)
                    return new calculate_result("参数个数和运算符不匹配", null);
                int top = ar_value.size() - 1;
                ar_value.set(top - 1, ar_value.get(top - 1) * ar_value.get(top));
                ar_value.remove(top);
            }
            else if (x.equals("/")) {
                int top = ar_value.size() - 1;
                if (ar_value.size() < 2)
                    return new calculate_result("参数个数和运算符不匹配", null);
                // The dividend's sign picks the sentinel, and 0/0 reports the positive one.
                if (ar_value.get(ar_value.size() - 1) == 0) {
                    if (ar_value.get(top - 1) >= 0)
                        return new calculate_result(POSITIVE_DIVIDE_BY_ZERO, 0.0);
                    else
                        return new calculate_result(NEGATIVE_DIVIDE_BY_ZERO, 0.0);
                }
                try {
                    if (ar_value.get(top) != 0)
                        ar_value.set(top - 1, ar_value.get(top - 1) / ar_value.get(top));
                    ar_value.remove(top);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                try {
                    // A field name is looked up before a literal is parsed, so a field named "2"
                    // takes precedence over the number 2. A token that is neither a field name nor
                    // a number ends evaluation with an error.
                    Double d = dict_field_name_value.get(x);
                    if (d == null)
                        d = Double.parseDouble(x);
                    ar_value.add(d);
                }catch (Exception e){
                    e.printStackTrace();
                    return new calculate_result("无效参数名", null);
                }
            }
        }
        return new calculate_result("", Double.parseDouble(ar_value.get(0).toString()));
    }
}
