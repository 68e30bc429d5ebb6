// Compact Java 8 grammar used to scan application sources.
grammar Java;

compilationUnit : packageDeclaration? importDeclaration* typeDeclaration* EOF ;
packageDeclaration : annotation* 'package' qualifiedName ';' ;
importDeclaration : 'import' 'static'? qualifiedName ('.' '*')? ';' ;
typeDeclaration : modifier* (classDeclaration | interfaceDeclaration | enumDeclaration | annotationTypeDeclaration) | ';' ;

modifier
    : annotation | 'public' | 'protected' | 'private' | 'static' | 'abstract' | 'final'
    | 'native' | 'synchronized' | 'transient' | 'volatile' | 'strictfp' | 'default'
    ;
variableModifier : 'final' | annotation ;

classDeclaration : 'class' Identifier typeParameters? ('extends' typeType)? ('implements' typeList)? classBody ;
interfaceDeclaration : 'interface' Identifier typeParameters? ('extends' typeList)? classBody ;
enumDeclaration : 'enum' Identifier ('implements' typeList)? '{' enumConstants? ','? enumBodyDeclarations? '}' ;
enumConstants : enumConstant (',' enumConstant)* ;
enumConstant : annotation* Identifier arguments? classBody? ;
enumBodyDeclarations : ';' classBodyDeclaration* ;
annotationTypeDeclaration : '@' 'interface' Identifier '{' annotationTypeElement* '}' ;
annotationTypeElement
    : modifier* (annotationMethodDeclaration | fieldDeclaration | classDeclaration
                 | interfaceDeclaration | enumDeclaration | annotationTypeDeclaration)
    | ';'
    ;
annotationMethodDeclaration : typeType Identifier '(' ')' ('default' elementValue)? ';' ;

typeParameters : '<' typeParameter (',' typeParameter)* '>' ;
typeParameter : annotation* Identifier ('extends' typeType ('&' typeType)*)? ;
typeList : typeType (',' typeType)* ;

classBody : '{' classBodyDeclaration* '}' ;
classBodyDeclaration : ';' | 'static'? block | modifier* memberDeclaration ;
memberDeclaration
    : methodDeclaration | fieldDeclaration | constructorDeclaration
    | classDeclaration | interfaceDeclaration | enumDeclaration | annotationTypeDeclaration
    ;
methodDeclaration : typeParameters? typeTypeOrVoid Identifier formalParameters ('[' ']')* ('throws' qualifiedNameList)? methodBody ;
methodBody : block | ';' ;
constructorDeclaration : typeParameters? Identifier formalParameters ('throws' qualifiedNameList)? block ;
fieldDeclaration : typeType variableDeclarators ';' ;
qualifiedNameList : qualifiedName (',' qualifiedName)* ;

variableDeclarators : variableDeclarator (',' variableDeclarator)* ;
variableDeclarator : variableDeclaratorId ('=' variableInitializer)? ;
variableDeclaratorId : Identifier ('[' ']')* ;
variableInitializer : arrayInitializer | expression ;
arrayInitializer : '{' (variableInitializer (',' variableInitializer)* ','?)? '}' ;

formalParameters : '(' formalParameterList? ')' ;
formalParameterList
    : formalParameter (',' formalParameter)* (',' lastFormalParameter)?
    | lastFormalParameter
    ;
formalParameter : variableModifier* typeType variableDeclaratorId ;
lastFormalParameter : variableModifier* typeType annotation* '...' variableDeclaratorId ;

qualifiedName : Identifier ('.' Identifier)* ;

typeTypeOrVoid : typeType | 'void' ;
typeType : annotation* (classOrInterfaceType | primitiveType) ('[' ']')* ;
classOrInterfaceType : Identifier typeArguments? ('.' Identifier typeArguments?)* ;
primitiveType : 'boolean' | 'char' | 'byte' | 'short' | 'int' | 'long' | 'float' | 'double' ;
typeArguments : '<' typeArgument (',' typeArgument)* '>' ;
typeArgument : typeType | annotation* '?' (('extends' | 'super') typeType)? ;
nonWildcardTypeArguments : '<' typeList '>' ;

annotation : '@' qualifiedName ('(' (elementValuePair (',' elementValuePair)* | elementValue)? ')')? ;
elementValuePair : Identifier '=' elementValue ;
elementValue : expression | annotation | elementValueArrayInitializer ;
elementValueArrayInitializer : '{' (elementValue (',' elementValue)*)? ','? '}' ;

// statements
block : '{' blockStatement* '}' ;
blockStatement
    : localVariableDeclaration ';'
    | statement
    | localTypeDeclaration
    ;
localVariableDeclaration : variableModifier* typeType variableDeclarators ;
localTypeDeclaration : modifier* (classDeclaration | interfaceDeclaration | enumDeclaration) ;

statement
    : block
    | 'assert' expression (':' expression)? ';'
    | 'if' parExpression statement ('else' statement)?
    | 'for' '(' forControl ')' statement
    | 'while' parExpression statement
    | 'do' statement 'while' parExpression ';'
    | 'try' resourceSpecification? block catchClause* finallyBlock?
    | 'switch' parExpression '{' switchBlockStatementGroup* switchLabel* '}'
    | 'synchronized' parExpression block
    | 'return' expression? ';'
    | 'throw' expression ';'
    | 'break' Identifier? ';'
    | 'continue' Identifier? ';'
    | ';'
    | expression ';'
    | Identifier ':' statement
    ;
parExpression : '(' expression ')' ;
catchClause : 'catch' '(' variableModifier* catchType Identifier ')' block ;
catchType : qualifiedName ('|' qualifiedName)* ;
finallyBlock : 'finally' block ;
resourceSpecification : '(' resource (';' resource)* ';'? ')' ;
resource : variableModifier* typeType variableDeclaratorId '=' expression | expression ;
switchBlockStatementGroup : switchLabel+ blockStatement+ ;
switchLabel : 'case' expression ':' | 'default' ':' ;
forControl : enhancedForControl | forInit? ';' expression? ';' expressionList? ;
forInit : localVariableDeclaration | expressionList ;
enhancedForControl : variableModifier* typeType variableDeclaratorId ':' expression ;

// expressions
expression
    : primary
    | expression bop='.' Identifier
    | expression bop='.' methodCall
    | expression bop='.' explicitGenericInvocation
    | expression bop='.' ('this' | 'super')
    | expression bop='.' 'new' nonWildcardTypeArguments? creator
    | expression '[' expression ']'
    | methodCall
    | 'new' creator
    | expression '::' typeArguments? (Identifier | 'new')
    | typeType '::' typeArguments? (Identifier | 'new')
    | lambdaExpression
    | expression postfix=('++' | '--')
    | prefix=('+' | '-' | '++' | '--' | '~' | '!') expression
    | '(' annotation* typeType ('&' typeType)* ')' expression
    | expression bop=('*' | '/' | '%') expression
    | expression bop=('+' | '-') expression
    | expression ('<' '<' | '>' '>' '>' | '>' '>') expression
    | expression bop=('<=' | '>=' | '>' | '<') expression
    | expression bop='instanceof' typeType
    | expression bop=('==' | '!=') expression
    | expression bop='&' expression
    | expression bop='^' expression
    | expression bop='|' expression
    | expression bop='&&' expression
    | expression bop='||' expression
    | <assoc=right> expression bop='?' expression ':' expression
    | <assoc=right> expression bop=('=' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^='
                                   | '<<=' | '>>=' | '>>>=') expression
    ;
primary
    : '(' expression ')'
    | 'this'
    | 'super'
    | literal
    | Identifier
    | typeTypeOrVoid '.' 'class'
    ;
methodCall : Identifier arguments | 'this' arguments | 'super' arguments ;
explicitGenericInvocation : nonWildcardTypeArguments methodCall ;
arguments : '(' expressionList? ')' ;
expressionList : expression (',' expression)* ;
creator : createdName (arrayCreatorRest | arguments classBody?) ;
createdName
    : annotation* Identifier typeArgumentsOrDiamond? ('.' Identifier typeArgumentsOrDiamond?)*
    | primitiveType
    ;
typeArgumentsOrDiamond : '<' '>' | typeArguments ;
arrayCreatorRest : ('[' ']')+ arrayInitializer | ('[' expression ']')+ ('[' ']')* ;
lambdaExpression : lambdaParameters '->' lambdaBody ;
lambdaParameters
    : Identifier
    | '(' formalParameterList? ')'
    | '(' Identifier (',' Identifier)* ')'
    ;
lambdaBody : expression | block ;

literal : integerLiteral | floatLiteral | CharacterLiteral | StringLiteral | BooleanLiteral | NullLiteral ;
integerLiteral : IntegerLiteral ;
floatLiteral : FloatingPointLiteral ;

// lexer
BooleanLiteral : 'true' | 'false' ;
NullLiteral : 'null' ;
IntegerLiteral : (Digits | '0' [xX] HexDigits | '0' [bB] [01] ([01_]* [01])?) [lL]? ;
FloatingPointLiteral
    : (Digits '.' Digits? Exponent? | '.' Digits Exponent? | Digits Exponent) [fFdD]?
    | Digits [fFdD]
    | '0' [xX] (HexDigits '.'? | HexDigits? '.' HexDigits) [pP] [+-]? Digits [fFdD]?
    ;
CharacterLiteral : '\'' (~['\\\r\n] | EscapeSequence) '\'' ;
StringLiteral : '"' (~["\\\r\n] | EscapeSequence)* '"' ;
Identifier : JavaLetter JavaLetterOrDigit* ;

WS : [ \t\r\n\f\u001a]+ -> skip ;
COMMENT : '/*' .*? '*/' -> skip ;
LINE_COMMENT : '//' ~[\r\n]* -> skip ;

fragment Digits : [0-9] ([0-9_]* [0-9])? ;
fragment HexDigits : HexDigit ((HexDigit | '_')* HexDigit)? ;
fragment HexDigit : [0-9a-fA-F] ;
fragment Exponent : [eE] [+-]? Digits ;
fragment EscapeSequence
    : '\\' [btnfrs"'\\]
    | '\\' ([0-3] [0-7] [0-7] | [0-7] [0-7]?)
    | '\\' 'u'+ HexDigit HexDigit HexDigit HexDigit
    ;
fragment JavaLetter : [\p{L}\p{Nl}\p{Sc}\p{Pc}] ;
fragment JavaLetterOrDigit : [\p{L}\p{Nl}\p{Sc}\p{Pc}\p{Nd}\p{Mn}\p{Mc}\p{Cf}] ;
