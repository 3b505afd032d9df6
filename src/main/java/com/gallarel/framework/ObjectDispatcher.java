/*
 * Opens the editor that fits a selected item. run tests the item's runtime type against six model
 * classes and calls the matching edit method on the ProjectController.
 */
package com.gallarel.framework;

import com.gallarel.model.EmbellishObject;
import com.gallarel.model.Item;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkItem;

final class ObjectDispatcher implements Runnable
{
    private Item element;
    private ProjectController painter;

    ObjectDispatcher(ProjectController owner5, Item owner5SelectedElement)
    {
        this.painter = owner5;
        this.element = owner5SelectedElement;
    }

    public final void run()
    {
        // The tests run in this order and the first match wins. A null item, or one of any other
        // type, opens nothing.
        if(this.element instanceof TextObject)
            painter.editTextObject((TextObject)this.element);
        else if(this.element instanceof ImageObject)
            painter.editImageObject((ImageObject)this.element);
        else if(this.element instanceof LinkItem)
            painter.editHotspot((LinkItem)this.element);
        else if(this.element instanceof ShapeObject)
            painter.editShapeObject((ShapeObject)this.element);
        else if(this.element instanceof EmbellishObject)
            painter.editEmbellishObject((EmbellishObject)this.element);
        else if(this.element instanceof StampObject)
            painter.editStampObject((StampObject)this.element);
    }
}
