/*
 * Sends any mouse-down on the attached control, whatever the button, to the form's Esc handler.
 */
package ru.draneto.macros.cometmacros;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class EscMouseDownListener extends MouseAdapter {
    private final JMacrosForm form;

    EscMouseDownListener(JMacrosForm form) {
        this.form = form;
    }

    public void mouseDown(MouseEvent e) {
        form.onEscPressed();
    }
}
