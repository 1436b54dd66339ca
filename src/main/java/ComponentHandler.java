/*
 * Declares the operations a component handler must provide: positioning, sending a packet made of
 * two ints and a type byte, index-keyed reads and writes of counts, states, lengths, value arrays
 * and flags, range edits, AWT component update and layout, and event hooks keyed by a script id.
 */
import java.awt.Component;

public interface ComponentHandler {

    void setPosition(int x, int y);

    void sendPacket(int packetData1, int packetData2, byte packetType) throws Exception;

    int getCount(int interfaceHash, int childIndex);

    void onClose(int scriptId);

    void applyValues(int type, int[] values);

    void setFlag(int fieldId, byte value);

    /**
     * Takes a java.awt.Component, and may throw a checked Exception that callers must catch or
     * pass on.
     */
    void updateComponent(Component component, int type, boolean isSubComponent) throws Exception;

    void onSelect(int scriptId);

    void setRange(int key, int value) throws Exception;

    void fillRange(int key, int value) throws Exception;

    void expandRange(int key, int value) throws Exception;

    int getState(int index);

    void writeValues(int index, int[] values, byte field);

    int getIndex(int index);

    int getLength(int index);

    void layoutComponent(Component c, int scriptId, boolean dynamic, byte flag) throws Exception;

    void onHover(int scriptId);

    void onScroll(int scriptId);

    void onResize(int scriptId);

    void resizeRange(int index, int fieldCount) throws Exception;
}
