/*
 * Sends any mouse-down on the attached control, whatever the button, to the form's F5 handler.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class F5MouseDownListener extends MouseAdapter {
    private final JMacrosForm form;

    F5MouseDownListener(JMacrosForm form) {
        this.form = form;
    }


    public void mouseDown(MouseEvent e) {
        form.onF5Pressed();

    }
}
