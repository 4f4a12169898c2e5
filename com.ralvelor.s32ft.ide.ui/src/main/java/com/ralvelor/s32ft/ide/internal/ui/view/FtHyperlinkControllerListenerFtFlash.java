package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.core.domain.FtModel;

import org.eclipse.ui.forms.widgets.FormText;

/**
 * Implementation of {@link FtHyperlinkControllerListener}. It enable/disable
 * buttons for flash related operations. It is enable only if the FtModel
 * destination is flash or not set.
 */
public class FtHyperlinkControllerListenerFtFlash extends FtHyperlinkControllerListener
{
    /**
     * Ft model.
     */
    private final FtModel ftModel;
    
    /**
     * Creates {@link FtHyperlinkControllerListener} with enable/disable capability.
     * 
     * @param formText
     *            FormText which will be controller.
     * @param ftModel
     *            Model.
     */
    public FtHyperlinkControllerListenerFtFlash(FormText formText, FtModel ftModel)
    {
        super(formText);
        this.ftModel = ftModel;
    }
    
    
    @Override
    protected void setEnabled(boolean enabled)
    {
        // Disabling always applies. Re-enabling happens only when the destination allows flash
        // operations.
        formText.setEnabled(enabled && isFlashEnabled());
    }
    
    
    /**
     * Returns {@code true} if destination is flash or is not set.
     * 
     * @return {@code true} if destination is flash or is not set.
     */
    private Boolean isFlashEnabled()
    {
       String dt = ftModel.getDestination();
       
       // An unset destination counts as flash here, so links come back enabled after a run.
       if(dt == null) return true;

       return dt.equalsIgnoreCase("FLASH");
    }
}
