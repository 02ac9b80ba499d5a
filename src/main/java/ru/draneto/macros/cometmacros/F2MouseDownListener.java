/*
 * Sends any mouse-down on the attached control, whatever the button, to the form's F2 handler.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class F2MouseDownListener extends MouseAdapter {
    private final JMacrosForm form;

    F2MouseDownListener(JMacrosForm form) {
        this.form = form;
    }


    public void mouseDown(MouseEvent e) {
        form.onF2Pressed();

    }
}
