package com.jalrolix.security.finder;

import com.jalrolix.security.antlr.JavaBaseListener;
import com.jalrolix.security.antlr.JavaParser;
import com.jalrolix.security.constant.ConstantCode;
import com.jalrolix.security.object.MethodSource;
import com.jalrolix.security.tracer.TraceForCase102;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.Trees;

/**
 * Finds the calls of a file that match the given methods. A call "recv.name(...)" matches when
 * recv is declared in the file (field, parameter or local) with the method's class as its type,
 * or is the class itself; a plain call "name(...)" matches the methods of the class it stands in.
 * Each matched call site is keyed by its methodCall context, whose child 1 is the arguments.
 * A method that passes one of its parameters as the SQL argument of a matched SQL call becomes a
 * new method source, so that a second pass finds its callers. In the web scan (mobile false) SQL
 * calls are handed to TraceForCase102 instead of the map.
 */
public class FindUsedMethodInClass extends JavaBaseListener {

    private final List<MethodSource> listMethodSource;
    private final boolean mobile;
    private final Map<String, String> mapVariableType = new HashMap<>();
    private final Map<ParserRuleContext, List<MethodSource>> mapJavaVulnToCheck = new LinkedHashMap<>();
    private final List<MethodSource> listNewMethodSources = new ArrayList<>();
    private final Deque<String> classNames = new ArrayDeque<>();
    private String packageName = "";
    private JavaParser.MethodDeclarationContext currentMethod;

    public FindUsedMethodInClass(JavaParser parser, List<MethodSource> listMethodSource, ParserRuleContext tree, boolean mobile) {
        this.listMethodSource = listMethodSource;
        this.mobile = mobile;
        // The declared type of every name in the file: a type followed by the names it declares.
        ParseTreeWalker.DEFAULT.walk(new JavaBaseListener() {
            @Override
            public void enterEveryRule(ParserRuleContext ctx) {
                JavaParser.TypeTypeContext type = ctx.getRuleContext(JavaParser.TypeTypeContext.class, 0);
                JavaParser.ClassOrInterfaceTypeContext classType = type != null ? type.classOrInterfaceType()
                        : ctx.getRuleContext(JavaParser.ClassOrInterfaceTypeContext.class, 0);
                if (classType == null) {
                    return;
                }
                String typeName = classType.Identifier(classType.Identifier().size() - 1).getText();
                List<JavaParser.VariableDeclaratorIdContext> names = new ArrayList<>(ctx.getRuleContexts(JavaParser.VariableDeclaratorIdContext.class));
                JavaParser.VariableDeclaratorsContext declarators = ctx.getRuleContext(JavaParser.VariableDeclaratorsContext.class, 0);
                if (declarators != null) {
                    for (JavaParser.VariableDeclaratorContext declarator : declarators.variableDeclarator()) {
                        names.add(declarator.variableDeclaratorId());
                    }
                }
                for (JavaParser.VariableDeclaratorIdContext name : names) {
                    mapVariableType.put(name.Identifier().getText(), typeName);
                }
            }
        }, tree);
    }

    @Override
    public void enterPackageDeclaration(JavaParser.PackageDeclarationContext ctx) {
        packageName = ctx.qualifiedName().getText();
    }

    @Override
    public void enterClassDeclaration(JavaParser.ClassDeclarationContext ctx) {
        classNames.push(ctx.Identifier().getText());
    }

    @Override
    public void exitClassDeclaration(JavaParser.ClassDeclarationContext ctx) {
        classNames.pop();
    }

    @Override
    public void enterMethodDeclaration(JavaParser.MethodDeclarationContext ctx) {
        currentMethod = ctx;
    }

    @Override
    public void exitMethodDeclaration(JavaParser.MethodDeclarationContext ctx) {
        currentMethod = null;
    }

    @Override
    public void enterMethodCall(JavaParser.MethodCallContext ctx) {
        if (ctx.Identifier() == null) {
            return;
        }
        String name = ctx.Identifier().getText();
        ParserRuleContext call = ctx.getParent();
        String receiver = call.getChildCount() == 3 && call.getChild(2) == ctx ? call.getChild(0).getText() : null;
        List<MethodSource> listMatched = new ArrayList<>();
        boolean sql = false;
        for (MethodSource method : listMethodSource) {
            if (!method.getMethodName().equals(name)) {
                continue;
            }
            String className = method.getClassName();
            if (receiver == null ? className.equals(classNames.peek())
                    : className.equals(receiver) || className.equals(mapVariableType.get(receiver))) {
                if (method.getScanType() == ConstantCode.ScanType.SQL.intValue()) {
                    sql = true;
                    addNewMethodSource(ctx, method);
                    if (!mobile) {
                        continue;
                    }
                }
                listMatched.add(method);
            }
        }
        if (sql && !mobile) {
            TraceForCase102.trace(ctx);
        }
        if (!listMatched.isEmpty()) {
            mapJavaVulnToCheck.put(ctx, listMatched);
        }
    }

    /**
     * When the SQL argument of the call is a parameter of the method around it, that method
     * becomes a new method source with the same scan type and baseline items.
     */
    private void addNewMethodSource(JavaParser.MethodCallContext ctx, MethodSource method) {
        JavaParser.ExpressionListContext arguments = ctx.arguments().expressionList();
        if (currentMethod == null || arguments == null) {
            return;
        }
        String sqlArgument = arguments.expression(0).getText();
        String methodName = currentMethod.Identifier().getText();
        for (ParseTree parameter : Trees.findAllRuleNodes(currentMethod.formalParameters(), JavaParser.RULE_variableDeclaratorId)) {
            if (((JavaParser.VariableDeclaratorIdContext) parameter).Identifier().getText().equals(sqlArgument)) {
                for (MethodSource known : listNewMethodSources) {
                    if (known.getClassName().equals(classNames.peek()) && known.getMethodName().equals(methodName)) {
                        return;
                    }
                }
                listNewMethodSources.add(new MethodSource(packageName, classNames.peek(), methodName, method.getScanType(), method.getListBaselineItem()));
                return;
            }
        }
    }

    public Map<ParserRuleContext, List<MethodSource>> getMapJavaVulnToCheck() {
        return mapJavaVulnToCheck;
    }

    public List<MethodSource> getListNewMethodSources() {
        return listNewMethodSources;
    }
}
