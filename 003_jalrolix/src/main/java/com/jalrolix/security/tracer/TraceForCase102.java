/*
 * Each call of trace handles one SQL call. It climbs to the enclosing method or constructor, then
 * isConcatenated follows the first argument through that scope, chasing names to their declarators
 * and assignments, while isConstant decides whether a '+' joins only literals. Findings collect in
 * a static list that keeps them across scans until it is cleared.
 */
package com.jalrolix.security.tracer;

import com.jalrolix.audit.def.ItemObject;
import com.jalrolix.security.JavaBaselineWebApp;
import com.jalrolix.security.antlr.JavaParser;
import com.jalrolix.security.constant.ConstantCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.Trees;

/**
 * SQL injection (scan type 102) in the web scan: follows the SQL argument of a call through the
 * local assignments of the method around it, and reports the call when that text is built by
 * concatenating a value that is not a literal. Results gather in listItemSQL.
 */
public class TraceForCase102 {

    public static List<ItemObject> listItemSQL = new ArrayList<>();

    public static void trace(JavaParser.MethodCallContext call) {
        JavaParser.ExpressionListContext arguments = call.arguments().expressionList();
        if (arguments == null) {
            return;
        }
        ParserRuleContext scope = call;
        // Stops at the first method or constructor above the call; a call outside both climbs to
        // the root, so the whole tree becomes the scope searched for declarations.
        while (scope.getParent() != null && !(scope instanceof JavaParser.MethodDeclarationContext)
                && !(scope instanceof JavaParser.ConstructorDeclarationContext)) {
            scope = scope.getParent();
        }
        if (isConcatenated(arguments.expression(0), scope, new HashSet<>())) {
            // The item shows the call's text as the parser holds it, with no spaces between
            // tokens, and the line of its first token.
            listItemSQL.add(new ItemObject(ConstantCode.SQL_Injection + "", call.getText(), JavaBaselineWebApp.javaPath, call.start.getLine(), "FAIL"));
        }
    }

    private static boolean isConcatenated(JavaParser.ExpressionContext expr, ParserRuleContext scope, Set<String> seen) {
        // A top-level '+' reports unless every operand is a literal: "a" + "b" gives false, "x" +
        // n gives true.
        if (expr.getChildCount() == 3 && expr.getChild(1).getText().equals("+")) {
            return !isConstant(expr);
        }
        JavaParser.PrimaryContext primary = expr.primary();
        if (primary == null) {
            return false;
        }
        if (primary.expression() != null) {
            return isConcatenated(primary.expression(), scope, seen);
        }
        String name = primary.Identifier() != null ? primary.Identifier().getText() : null;
        // seen lets each name be followed only once per trace, so names assigned from each other,
        // as a = b and b = a, cannot loop.
        if (name == null || !seen.add(name)) {
            return false;
        }
        // Declarators are matched by name anywhere in the scope, whatever their block or position
        // relative to the call.
        for (ParseTree node : Trees.findAllRuleNodes(scope, JavaParser.RULE_variableDeclarator)) {
            JavaParser.VariableDeclaratorContext declarator = (JavaParser.VariableDeclaratorContext) node;
            if (declarator.variableDeclaratorId().getText().equals(name) && declarator.variableInitializer() != null
                    && declarator.variableInitializer().expression() != null
                    && isConcatenated(declarator.variableInitializer().expression(), scope, seen)) {
                return true;
            }
        }
        for (ParseTree node : Trees.findAllRuleNodes(scope, JavaParser.RULE_expression)) {
            JavaParser.ExpressionContext assignment = (JavaParser.ExpressionContext) node;
            // Worked case: in sql = "select * from u"; sql += " where age = " + age the
            // initializer is a literal, but the right side of += is not constant, so the call is
            // reported.
            if (assignment.getChildCount() != 3 || !assignment.getChild(0).getText().equals(name)) {
                continue;
            }
            String operator = assignment.getChild(1).getText();
            if (operator.equals("+=") && !isConstant(assignment.expression(1))
                    || operator.equals("=") && isConcatenated(assignment.expression(1), scope, seen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A literal, or literals joined by "+", in parentheses or not.
     */
    private static boolean isConstant(JavaParser.ExpressionContext expr) {
        if (expr.getChildCount() == 3 && expr.getChild(1).getText().equals("+")) {
            return isConstant(expr.expression(0)) && isConstant(expr.expression(1));
        }
        JavaParser.PrimaryContext primary = expr.primary();
        return primary != null && (primary.literal() != null || primary.expression() != null && isConstant(primary.expression()));
    }
}
