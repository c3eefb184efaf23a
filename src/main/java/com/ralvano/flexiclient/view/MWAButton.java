/*
 * Button widget that carries per-control settings for the client: the onClick, onFocus and onExit
 * strings exposed through EventSource, the lovStatement with its input parameters, parameter types
 * and display and prompt columns, a lovValidation flag, and a reference to a related text input
 * view. All state lives in plain fields behind accessors, with no logic beyond a null default.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MWAButton extends androidx.appcompat.widget.AppCompatButton implements EventSource {

    private String onClick;

    private String onFocus;

    private String onExit;

    private String lovStatement;

    private String inputParameters;

    private String parameterTypes;

    private String columnDisplay;

    private String columnPrompt;

    private boolean lovValidation;

    private View textInputReference;

    /**
     * Only the code-built constructor forces black text; the XML constructor keeps the color its
     * attributes and theme give.
     */
    public MWAButton(Context context) {
        super(context);
        setTextColor(Color.BLACK);
    }

    public MWAButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    @Override
    public String getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    @Override
    public String getOnExit() {
        return onExit;
    }

    public void setOnExit(String onExit) {
        this.onExit = onExit;
    }

    public String getLovStatement() {
        return lovStatement;
    }

    public void setLovStatement(String lovStatement) {
        this.lovStatement = lovStatement;
    }

    /**
     * Never returns null: an unset or null value reads as an empty string, while the other getters
     * return null when unset.
     */
    public String getInputParameters() {
        if (inputParameters == null) {
            return "";
        }
        return inputParameters;
    }

    public void setInputParameters(String inputParameters) {
        this.inputParameters = inputParameters;
    }

    public String getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(String parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public String getColumnDisplay() {
        return columnDisplay;
    }

    public void setColumnDisplay(String columnDisplay) {
        this.columnDisplay = columnDisplay;
    }

    public String getColumnPrompt() {
        return columnPrompt;
    }

    public void setColumnPrompt(String columnPrompt) {
        this.columnPrompt = columnPrompt;
    }

    public void setLovValidation(boolean lovValidation) {
        this.lovValidation = lovValidation;
    }

    public View getTextInputReference() {
        return textInputReference;
    }

    public void setTextInputReference(View textInputReference) {
        this.textInputReference = textInputReference;
    }

}
