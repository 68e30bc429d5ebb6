/*
 * A parse-tree listener: as a walker enters each import declaration, it appends one string to a
 * list kept in file order, which callers read through the getter after the walk.
 */
package com.jalrolix.security.finder;

import com.jalrolix.security.antlr.JavaBaseListener;
import com.jalrolix.security.antlr.JavaParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the imports of a file as written: "a.b.C", or "a.b.*" for a wildcard import.
 */
public class FindImportPackageOfClass extends JavaBaseListener {

    private List<String> listImportPackage = new ArrayList<>();

    public FindImportPackageOfClass(JavaParser parser) {
    }

    @Override
    public void enterImportDeclaration(JavaParser.ImportDeclarationContext ctx) {
        String importPackage = ctx.qualifiedName().getText();
        // qualifiedName() holds only the dotted name, so a wildcard is spotted in the whole
        // declaration's text, which has no spaces between tokens.
        if (ctx.getText().endsWith(".*;")) {
            importPackage += ".*";
        }
        listImportPackage.add(importPackage);
    }

    public List<String> getListImportPackage() {
        return listImportPackage;
    }
}
