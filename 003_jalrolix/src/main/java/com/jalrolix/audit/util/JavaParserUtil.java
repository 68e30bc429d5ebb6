/*
 * Answers whether a Java source file declares a String field with a given name. It reads the whole
 * file as UTF-8, parses it with the ANTLR-generated JavaLexer and JavaParser, and checks every
 * field declaration in the tree.
 */
package com.jalrolix.audit.util;

import com.jalrolix.security.antlr.JavaLexer;
import com.jalrolix.security.antlr.JavaParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.Trees;

public class JavaParserUtil {

    /**
     * True when the class in the file declares a field of that name with type String.
     */
    public static boolean isString(String javaPath, String name) throws IOException {
        String code = new String(Files.readAllBytes(Paths.get(javaPath)), StandardCharsets.UTF_8);
        JavaParser parser = new JavaParser(new CommonTokenStream(new JavaLexer(new ANTLRInputStream(code))));
        // findAllRuleNodes searches the whole tree, so fields of nested and other classes in the
        // file count; locals and parameters never do.
        for (ParseTree node : Trees.findAllRuleNodes(parser.compilationUnit(), JavaParser.RULE_fieldDeclaration)) {
            JavaParser.FieldDeclarationContext field = (JavaParser.FieldDeclarationContext) node;
            // The type text must be exactly "String": "java.lang.String" or "String[]" does not
            // match.
            if (!field.typeType().getText().equals("String")) {
                continue;
            }
            for (JavaParser.VariableDeclaratorContext declarator : field.variableDeclarators().variableDeclarator()) {
                if (declarator.variableDeclaratorId().getText().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
