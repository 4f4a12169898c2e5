/*
 * Builds a form section of five hyperlinks that start flash operations through the controller, and
 * keeps their enabled state in step with the model's destination. Four links open a dialog on the
 * model and pass it a callback that calls the matching controller execute method; the flash ID
 * link calls its method as soon as it is clicked. Two mechanisms set the enabled state: per-link
 * controller listeners disable a link while an operation runs, and reloadUIOnDestination
 * re-evaluates all links when the destination or target ID changes. All five widgets must exist
 * before reloadUIOnDestination runs, so it is called last.
 */
package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.id.core.FtIdeTrace;
import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTDownloadFromDeviceDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTDownloadFromDeviceToFileDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTEraseDialog;
import com.ralvelor.s32ft.ide.internal.ui.view.dialogs.FTUploadFileToDeviceDialog;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Section which offers flash operations as hyperlinks. The hyperlinks are
 * enabled only when the destination is flash.
 */
public class FtFlashSection extends FtSectionBase
{
    /**
     * Erase icon.
     */
    private static final FtHyperlinks.FormTextImageDescriptor ERASE_IMAGE_DESCRIPTOR = new FtHyperlinks.FormTextImageDescriptor(
            FtImages.ORG_ECLIPSE_EQUINOX_P2_UI, FtImages.IU_REMOVE_PNG);
    
    /**
     * Download icon.
     */
    private static final FtHyperlinks.FormTextImageDescriptor DOWNLOAD_IMAGE_DESCRIPTOR = new FtHyperlinks.FormTextImageDescriptor(
            FtImages.ORG_ECLIPSE_EQUINOX_P2_UI, FtImages.IU_DOWNGRADED_PNG);
    
    /**
     * Upload icon.
     */
    private static final FtHyperlinks.FormTextImageDescriptor UPLOAD_IMAGE_DESCRIPTOR = new FtHyperlinks.FormTextImageDescriptor(
            FtImages.ORG_ECLIPSE_EQUINOX_P2_UI, FtImages.IU_UPGRADED_PNG);
    
    /**
     * Controller of FT IDE which manages execution of FT using launch configuration.
     */
    private final FtController controller;
    
    /**
     * Composite of this.
     */
    private Composite composite;
    
    /**
     * Upload file to device -> flash hyperlink.
     */
    private FormText upload;
    
    /**
     * Flash ID hyperlink.
     */
    private FormText getId;
    
    /**
     * Download from device -> flash hyperlink.
     */
    private FormText download;
    
    /**
     * Download from device to file -> flash hyperlink.
     */
    private FormText downloadToFile;
    
    /**
     * Erase flash memory range hyperlink.
     */
    private FormText erase;

    /**
     * Creates flash section which offers ability to manipulate with flash.
     * 
     * @param toolkit toolkit used for UI.
     * @param composite parent composite where is this UI display.
     * @param ftModel FT configuration model.
     * @param controller controller.
     */
    public FtFlashSection(FormToolkit toolkit, Composite composite, FtModel ftModel, FtController controller)
    {
        super(toolkit, ftModel);
            
        // The controller must be assigned before createFlashSection runs, because that method
        // registers listeners on it straight away; in the reverse order the first addListener call
        // would throw a NullPointerException.
        this.controller     = controller;

        createFlashSection(composite);
    }

    /**
     * Creates flash section with hyperlinks for flash operations.
     * 
     * @param parent
     *              Composite of parent 
     */
    private void createFlashSection(Composite parent)
    {
        composite = createFormSection(parent, ViewMessages.FtFlashSection_flash_operations, null);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        // A single column stacks the five hyperlinks vertically, each taking one row.
        composite.setLayout(layout);
        
        upload = toolkit.createFormText(composite, true);
        FtHyperlinks.convertToHyperlink(upload, UPLOAD_IMAGE_DESCRIPTOR, ViewMessages.FtFlashSection_upload_file_to_device,
                () ->
        {
            // The dialog gets the parent shell, the model and a callback. The upload starts only
            // if the dialog runs that callback, so the controller is never called directly from
            // the click.
            new FTUploadFileToDeviceDialog(parent.getShell(), ftModel, () ->
            {
                controller.executeFileUpload();
            }).open();
        });
        
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(upload);
        
        // Each link gets its own listener. It greys the link out while a controller operation runs
        // and re-enables it afterwards only if the destination is FLASH or unset.
        controller.addListener(new FtHyperlinkControllerListenerFtFlash(upload, ftModel));
        
        
        getId = toolkit.createFormText(composite, true);
        // This link has no dialog: a click calls executeGetId at once. It reuses the download
        // icon.
        FtHyperlinks.convertToHyperlink(getId, DOWNLOAD_IMAGE_DESCRIPTOR, ViewMessages.FtFlashSection_get_flash_id,
                () ->
        {
            controller.executeGetId();
        });
        
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(getId);
        
        controller.addListener(new FtHyperlinkControllerListenerFtFlash(getId, ftModel));
        
        
        download = toolkit.createFormText(composite, true);
        FtHyperlinks.convertToHyperlink(download, DOWNLOAD_IMAGE_DESCRIPTOR, ViewMessages.FtFlashSection_download_from_device,
                () ->
        {
            // As with upload, the download starts only if the dialog invokes its callback.
            new FTDownloadFromDeviceDialog(parent.getShell(), ftModel, () ->
            {
                controller.executeDownload();
            }).open();
        });
        
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(download);
        
        controller.addListener(new FtHyperlinkControllerListenerFtFlash(download, ftModel));
        
        
        downloadToFile = toolkit.createFormText(composite, true);
        FtHyperlinks.convertToHyperlink(downloadToFile, DOWNLOAD_IMAGE_DESCRIPTOR, ViewMessages.FtFlashSection_download_from_device_to_file,
                () ->
        {
            // Same dialog-then-callback pattern, ending in executeFileDownload.
            new FTDownloadFromDeviceToFileDialog(parent.getShell(), ftModel, () ->
            {
                controller.executeFileDownload();
            }).open();
        });
        
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(downloadToFile);
        
        controller.addListener(new FtHyperlinkControllerListenerFtFlash(downloadToFile, ftModel));
        
        
        erase = toolkit.createFormText(composite, true);
        FtHyperlinks.convertToHyperlink(erase, ERASE_IMAGE_DESCRIPTOR, ViewMessages.FtFlashSection_erase_memory_range,
                () ->
        {
            // The erase dialog works on the same model; executeEraseRange runs only through its
            // callback.
            new FTEraseDialog(parent.getShell(), ftModel, () ->
            {
                controller.executeEraseRange();
            }).open();
        });
        
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(erase);
        controller.addListener(new FtHyperlinkControllerListenerFtFlash(erase, ftModel));
        
        // Applies the initial enabled state from the current destination. It must come after all
        // five FormText fields are assigned, since the reload touches every one of them.
        reloadUIOnDestination();
    }
    
    
    @Override
    public void modelChanged(Object source, FtModel.FtModelField field, Object newValue)
    {
        FtIdeTrace.trace("[{}]", field);
        // Only TARGET_ID and DESTINATION trigger a reload; every other field change leaves the
        // links as they are.
        switch (field)
        {
            case TARGET_ID:
                reloadUIOnDestination();
                break;
    
            case DESTINATION:
                reloadUIOnDestination();
                break;
    
            default:
                break;
        }
    }
   
    private void reloadUIOnDestination()
    {
       String dt = ftModel.getDestination();
       
       // A null destination returns early and leaves each link's enabled state unchanged. The
       // controller listener instead treats null as flash-enabled.
       if(dt == null) return;

       // The match ignores case: "flash" or "Flash" enables all five links, while any other value,
       // for example "RAM", disables them all.
       Boolean flashEnabled = dt.equalsIgnoreCase("FLASH");
       
       upload.setEnabled(flashEnabled);
       getId.setEnabled(flashEnabled);
       download.setEnabled(flashEnabled);
       downloadToFile.setEnabled(flashEnabled);
       erase.setEnabled(flashEnabled);
    }
}
