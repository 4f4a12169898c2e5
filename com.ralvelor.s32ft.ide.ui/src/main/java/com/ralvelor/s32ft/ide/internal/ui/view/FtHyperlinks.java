package com.ralvelor.s32ft.ide.internal.ui.view;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Utility class for working with FTHyperlinks.
 *
 */
public class FtHyperlinks
{
    /**
     * ID of image.
     */
    private final static String IMAGE_ID = "image_id";
    
    /**
     * Pattern for hyperlink with image. <b>{0}</b> is replaced by caption.
     */
    private static final String UPDATE_URL_TEXT = 
            "<form><li style=\"image\" value=\"" + IMAGE_ID + "\" bindent=\"0\"><a href=\"url\">{0}</a></li></form>";
    
    
    /**
     * Image descriptor which creates {@link Image} from form text image info.
     */
    public static class FormTextImageDescriptor
    {
        /**
         * Plugin ID.
         */
        private final String pluginId;
        
        /**
         * Image ID.
         */
        private final String imageId;
        
        
        /**
         * Constructor.
         * 
         * @param pluginId
         *          ID of plugin with image.
         * @param imageId
         *          ID of iage in plugin.
         */
        public FormTextImageDescriptor(String pluginId, String imageId)
        {
            this.pluginId = pluginId;
            this.imageId = imageId;
        }
        
        
        /**
         * Returns image descriptor created by plugin and image ID given at constructor.
         * 
         * @return image descriptor.
         */
        public ImageDescriptor getImageDescriptor()
        {
            // The plugin ID and image path are resolved again on every call.
            return AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, imageId);
        }
    }
    
    /*
     * ================================================================
     * Public 
     * ================================================================
     */
    /**
     * Helper method which convert given form text to hyperlink with given image
     * and given text.
     * 
     * @param formText
     *            Form text which is converted.
     * @param descriptor
     *            Image descriptor which creates {@link Image} for {@link FormText}.
     * @param text
     *            Text of hyperlink.
     * @param ftHyperlinkListener
     *            hyperlink listener.
     */
    public static void convertToHyperlink(FormText formText, FormTextImageDescriptor descriptor,
            String text, FtHyperlinkListener ftHyperlinkListener)
    {
        try
        {
            // The caption replaces {0} in the markup template as it stands. Tags are parsed and
            // plain URLs are not expanded. A caption holding markup characters such as "<" or "&"
            // can make parsing fail.
            formText.setText(NLS.bind(UPDATE_URL_TEXT, text), true, false);
        }
        catch (SWTException e)
        {
            // On a parse failure, the exception message is shown as plain text instead, so the
            // widget is never left empty.
            formText.setText(e.getMessage(), false, false);
        }
        
        // The image key must match the value attribute in the template, or the list bullet shows
        // no image. A new Image is created on each call and disposed with the form text.
        Image image = descriptor.getImageDescriptor().createImage();
        formText.setImage(IMAGE_ID, image);
        formText.addDisposeListener(e -> image.dispose());
        // The href is ignored. Any activated link in this form text triggers the same callback.
        formText.addHyperlinkListener(new HyperlinkAdapter()
        {
            @Override
            public void linkActivated(HyperlinkEvent e)
            {
                ftHyperlinkListener.linkActivated();
            }
        });
    }
    
    
    /**
     * Changes text of hyperlink.
     * 
     * @param formText
     *              hyperlink.
     * @param text
     *              text of hyperlink.
     */
    public static void changeHyperlinkText(FormText formText, String text)
    {
        try
        {
            // Only the text is replaced. The image key and hyperlink listener are expected to come
            // from an earlier convertToHyperlink call.
            formText.setText(NLS.bind(UPDATE_URL_TEXT, text), true, false);
        }
        catch (SWTException e)
        {
            formText.setText(e.getMessage(), false, false);
        }
    }
}
