/*
 * Calls the form's generateCP on any mouse-down over the attached control, with no check of button
 * or position.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class GenerateCpMouseDownListener extends MouseAdapter {
    private final JMacrosForm form;

    GenerateCpMouseDownListener(JMacrosForm form) {
        this.form = form;
    }

    public void mouseDown(MouseEvent e) {
        form.generateCP();
    }
}
