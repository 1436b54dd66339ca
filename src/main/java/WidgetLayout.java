/**
 * Lays out interface components again after a change of position or size.
 */
public class WidgetLayout {

    /**
     * Lays out the children of widget: the components of its group whose parent it is, its own
     * created children, and the root of a sub-interface opened in it. A scroll area gives its
     * children the scroll size instead of the visible size.
     */
    static void revalidate(ObjectDefinition2[] group, ObjectDefinition2 widget, boolean resized, int guard) {
        int width = 0 != widget.scrollWidth * -538927815 ? widget.scrollWidth * -538927815 : widget.width * 2096072399;
        int height = 0 != widget.scrollHeight * -124837617 ? widget.scrollHeight * -124837617 : widget.height * 539675235;
        int id = widget.definitionId * 1582464481;
        ClientUtils.updateEntities(group, id, width, height, resized, guard);
        if (null != widget.children) {
            ClientUtils.updateEntities(widget.children, id, width, height, resized, guard);
        }

        SecondaryColor open = (SecondaryColor) client.widgetMap.getNode((long) id);
        if (null != open) {
            RequestWorker.dispatchNotice(open.pos * -1385416029, width, height, resized, guard);
        }
    }

    /**
     * Works out the bounds of one widget again inside its parent, or inside the canvas for a
     * widget without parent.
     */
    static void layoutWidget(ObjectDefinition2 widget, int guard) {
        int width;
        int height;
        if (-1 == widget.parentId * -1588791493) {
            width = WidgetHelper.selectedCount * 2104430923;
            height = HuffmanCodec.sharedCounter * -1064642111;
        } else {
            ObjectDefinition2 parent = ConnectionHub.getWidget(widget.parentId * -1588791493, (byte) 0);
            width = 0 != parent.scrollWidth * -538927815 ? parent.scrollWidth * -538927815 : parent.width * 2096072399;
            height = 0 != parent.scrollHeight * -124837617 ? parent.scrollHeight * -124837617 : parent.height * 539675235;
        }

        WidgetHelper.adjustWidgetBounds(widget, width, height, false, guard);
        ConfigIndex.computeWidgetBounds(widget, width, height, guard);
    }
}
