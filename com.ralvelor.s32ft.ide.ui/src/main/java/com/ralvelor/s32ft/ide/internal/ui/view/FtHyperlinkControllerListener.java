package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.core.process.FtProcessMonitor;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunnerListener;

import org.eclipse.ui.forms.widgets.FormText;

/**
 * Helper class which can be used for disabling/enabling hyperlink on controller
 * listeners.
 */
public class FtHyperlinkControllerListener implements FtProcessRunnerListener
{
    protected final FormText formText;
    
    
    /**
     * Constructor.
     * 
     * @param formText
     *            FormText which is going to disable/enable.
     */
    public FtHyperlinkControllerListener(FormText formText)
    {
        this.formText = formText;
    }

    @Override
    public void executing()
    {
        // Any execution disables the link, so a second operation cannot be started from it
        // meanwhile.
        updateUiFromListener(() -> setEnabled(false));
    }
    
    @Override
    public void processMonitorCreated(FtProcessMonitor monitor)
    {
    }

    @Override
    public void executingFailed(Exception e)
    {
        // Failure and normal finish both re-enable. operationNotStarted and terminating leave the
        // link as it is.
        updateUiFromListener(() -> setEnabled(true));
    }

    @Override
    public void finished()
    {
        updateUiFromListener(() -> setEnabled(true));
    }

    @Override
    public void finishing()
    {
    }

    @Override
    public void operationNotStarted(String reason)
    {
    }
    
    /**
     * Enables/disables hyperlink depending on given value.
     * 
     * @param enabled
     *            If {@code true} then hyperlink is enabled, if {@code false} then disabled.
     */
    protected void setEnabled(boolean enabled)
    {
        // Subclasses override this to add their own conditions for enabling.
        formText.setEnabled(enabled);
    }
   
    @Override
    public void terminating()
    {
    }
    
    
    /*
     * -----------------------------------------------------------
     * Private
     * -----------------------------------------------------------
     */
    /**
     * Informs UI about some update of model. This update is pre-scheduled.
     * 
     * @param runnable
     *              runnable
     */
    private void updateUiFromListener(Runnable runnable)
    {
        // The update is queued on the UI thread without waiting. It is dropped if the form text is
        // disposed when scheduling or when the update runs.
        if(formText.isDisposed() == false)
            formText.getDisplay().asyncExec(() ->
            {
                if(formText.isDisposed() == false)
                    runnable.run();
            });
    }
}
