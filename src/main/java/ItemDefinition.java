/**
 * An item (object) type: name, value, stacking, members flag, menu actions, the inventory model
 * with the view its icon is drawn from, stack-size variants, and the models worn on the body and
 * head. CacheRegistry.loadObjectDefinition decodes it from file id of group 10 of the config
 * archive (Cache.archive), links its note and alternate variants and keeps it in
 * Cache.primaryCache; models come from the model archive (ScriptInterpreter.scriptSource) and the
 * lit inventory models are kept in Cache.secondaryCache.
 *
 * <p>Data layout: a stream of records, each an opcode byte followed by its values, ended by
 * opcode 0. Numbers are big-endian; u8/u16 unsigned, s8/s16 signed, i32 signed int; strings end
 * with a zero byte.
 * <table border="1">
 * <caption>Item opcodes</caption>
 * <tr><th>opcode</th><th>values</th><th>meaning (default)</th></tr>
 * <tr><td>1</td><td>u16</td><td>inventory model (none)</td></tr>
 * <tr><td>2</td><td>string</td><td>name ("null")</td></tr>
 * <tr><td>3</td><td>u16</td><td>icon zoom, larger is smaller (2000)</td></tr>
 * <tr><td>4</td><td>u16 x, u16 y, u16 z</td><td>icon rotations, 2048 a turn (0, 0, 0)</td></tr>
 * <tr><td>5</td><td>s16 x, s16 y</td><td>icon offsets (0, 0)</td></tr>
 * <tr><td>6</td><td>-</td><td>stackable (no)</td></tr>
 * <tr><td>7</td><td>i32</td><td>value (1)</td></tr>
 * <tr><td>8</td><td>-</td><td>members only (no)</td></tr>
 * <tr><td>9</td><td>-</td><td>the flag scripts read as "hidden" (no)</td></tr>
 * <tr><td>10</td><td>u8 n, n x u16</td><td>models worn by a male body (none)</td></tr>
 * <tr><td>11</td><td>u8 n, n x u16</td><td>models worn by a female body (none)</td></tr>
 * <tr><td>12</td><td>u8 n, n x u16</td><td>male head (chat) models (none)</td></tr>
 * <tr><td>13</td><td>u8 n, n x u16</td><td>female head (chat) models (none)</td></tr>
 * <tr><td>30-34</td><td>string</td><td>ground action 1-5 (none)</td></tr>
 * <tr><td>35-39</td><td>string</td><td>inventory action 1-5 (none)</td></tr>
 * <tr><td>40</td><td>u8 n, n x (u16 from, u16 to)</td><td>recolour (none)</td></tr>
 * <tr><td>41</td><td>u8 n, n x (u16 from, u16 to)</td><td>retexture (none)</td></tr>
 * <tr><td>42</td><td>s8 ambient, s8 contrast</td><td>added to the lighting 64 and 768 (0, 0)</td></tr>
 * <tr><td>50</td><td>u16 template, u16 item</td><td>note variant: drawn with the template's
 * model and view, named, valued and flagged like the item, stackable; the item's own record
 * names this one as its item with template 65535 (65535 = none)</td></tr>
 * <tr><td>51</td><td>u16 template, u16 item</td><td>alternate variant: the template's model and
 * view, everything else from the item (65535 = none)</td></tr>
 * <tr><td>100-109</td><td>u16 item, u16 amount</td><td>stack variant i = opcode - 100: a stack
 * of at least amount is drawn as that item; the last one reached wins; an item with variants
 * stacks (none)</td></tr>
 * </table>
 */
public class ItemDefinition extends DualNode {

    int id;
    String name = "null";
    int cost = 1 * -634828929;
    int stackable;
    boolean membersOnly;
    boolean hidden;
    int zoom = 2000 * 1014994651;
    int rotationX;
    int rotationY;
    int rotationZ;
    int offsetX;
    int offsetY;
    int ambient;
    int contrast;
    /** Note variant: template (paper) and the item it notes. */
    int primaryParent = -1 * -1236475361;
    int secondaryParent = -1 * -1297858855;
    /** Alternate variant: template and the item it shows. */
    int tertiaryParent = -1 * 1053045751;
    int quaternaryParent = -1 * -1221893825;
    String[] actions = new String[5];
    String[] inventoryOptions = new String[5];
    int[] countObjects;
    int[] countThresholds;
    int inventoryModel = -1;
    int[] maleModels;
    int[] femaleModels;
    int[] maleHeads;
    int[] femaleHeads;
    short[] recolorFrom;
    short[] recolorTo;
    short[] retextureFrom;
    short[] retextureTo;

    void decode(ByteReader buffer, byte guard) {
        for (;;) {
            int opcode = buffer.readUnsignedByte(-1832513131);
            if (opcode == 0) {
                return;
            }
            this.readOpcode(buffer, opcode);
        }
    }

    void readOpcode(ByteReader buffer, int opcode) {
        if (opcode == 1) {
            this.inventoryModel = buffer.readUnsignedShort(-1902658204);
        } else if (opcode == 2) {
            this.name = buffer.readString(2092337497);
        } else if (opcode == 3) {
            this.zoom = buffer.readUnsignedShort(-1902658204) * 1014994651;
        } else if (opcode == 4) {
            this.rotationX = buffer.readUnsignedShort(-1902658204) * -263973679;
            this.rotationY = buffer.readUnsignedShort(-1902658204) * 78727147;
            this.rotationZ = buffer.readUnsignedShort(-1902658204) * -147237813;
        } else if (opcode == 5) {
            this.offsetX = buffer.readShort(-1902658204) * 63991361;
            this.offsetY = buffer.readShort(-1902658204) * 2102295875;
        } else if (opcode == 6) {
            this.stackable = 1 * -1951064907;
        } else if (opcode == 7) {
            this.cost = buffer.readInt(-1902658204) * -634828929;
        } else if (opcode == 8) {
            this.membersOnly = true;
        } else if (opcode == 9) {
            this.hidden = true;
        } else if (opcode >= 10 && opcode <= 13) {
            int[] ids = new int[buffer.readUnsignedByte(-1832513131)];
            for (int i = 0; i < ids.length; ++i) {
                ids[i] = buffer.readUnsignedShort(-1902658204);
            }
            if (opcode == 10) {
                this.maleModels = ids;
            } else if (opcode == 11) {
                this.femaleModels = ids;
            } else if (opcode == 12) {
                this.maleHeads = ids;
            } else {
                this.femaleHeads = ids;
            }
        } else if (opcode >= 30 && opcode < 35) {
            this.actions[opcode - 30] = buffer.readString(2092337497);
        } else if (opcode >= 35 && opcode < 40) {
            this.inventoryOptions[opcode - 35] = buffer.readString(2092337497);
        } else if (opcode == 40 || opcode == 41) {
            short[][] pairs = LocDefinition.readPairs(buffer);
            if (opcode == 40) {
                this.recolorFrom = pairs[0];
                this.recolorTo = pairs[1];
            } else {
                this.retextureFrom = pairs[0];
                this.retextureTo = pairs[1];
            }
        } else if (opcode == 42) {
            this.ambient = buffer.readByte(-119689766) * -437318773;
            this.contrast = buffer.readByte(-119689766) * -687114849;
        } else if (opcode == 50) {
            this.primaryParent = LocDefinition.readId(buffer) * -1236475361;
            this.secondaryParent = LocDefinition.readId(buffer) * -1297858855;
        } else if (opcode == 51) {
            this.tertiaryParent = LocDefinition.readId(buffer) * 1053045751;
            this.quaternaryParent = LocDefinition.readId(buffer) * -1221893825;
        } else if (opcode >= 100 && opcode < 110) {
            if (this.countObjects == null) {
                this.countObjects = new int[10];
                this.countThresholds = new int[10];
            }
            this.countObjects[opcode - 100] = buffer.readUnsignedShort(-1902658204);
            this.countThresholds[opcode - 100] = buffer.readUnsignedShort(-1902658204);
        }
    }

    /** Settles what depends on other fields: an item with stack variants stacks. */
    void finish(byte guard) {
        if (this.countObjects != null) {
            this.stackable = 1 * -1951064907;
        }
    }

    /** Takes the look of the template, the identity of the noted item, and stacks. */
    void linkParents(ItemDefinition template, ItemDefinition item, int guard) {
        this.copyView(template);
        this.name = item.name;
        this.cost = item.cost;
        this.membersOnly = item.membersOnly;
        this.stackable = 1 * -1951064907;
    }

    /** Takes the look of the template and everything else from the item. */
    void linkAltParents(ItemDefinition template, ItemDefinition item, int guard) {
        this.copyView(template);
        this.name = item.name;
        this.cost = item.cost;
        this.stackable = item.stackable;
        this.membersOnly = item.membersOnly;
        this.hidden = item.hidden;
        this.actions = item.actions;
        this.inventoryOptions = item.inventoryOptions;
        this.maleModels = item.maleModels;
        this.femaleModels = item.femaleModels;
        this.maleHeads = item.maleHeads;
        this.femaleHeads = item.femaleHeads;
    }

    void copyView(ItemDefinition template) {
        this.inventoryModel = template.inventoryModel;
        this.zoom = template.zoom;
        this.rotationX = template.rotationX;
        this.rotationY = template.rotationY;
        this.rotationZ = template.rotationZ;
        this.offsetX = template.offsetX;
        this.offsetY = template.offsetY;
        this.recolorFrom = template.recolorFrom;
        this.recolorTo = template.recolorTo;
        this.retextureFrom = template.retextureFrom;
        this.retextureTo = template.retextureTo;
        this.ambient = template.ambient;
        this.contrast = template.contrast;
    }

    /** The stack variant drawn for amount, or this item. */
    ItemDefinition forAmount(int amount) {
        if (amount > 1 && this.countObjects != null) {
            int variant = -1;
            for (int i = 0; i < 10; ++i) {
                if (amount >= this.countThresholds[i] && this.countThresholds[i] != 0) {
                    variant = this.countObjects[i];
                }
            }
            if (variant != -1) {
                return CacheRegistry.loadObjectDefinition(variant, 0);
            }
        }
        return this;
    }

    /** Recoloured and retextured, unlit: the inventory model for a stack of amount. */
    Model getBaseModel(int amount, int guard) {
        ItemDefinition item = this.forAmount(amount);
        if (item != this) {
            return item.getBaseModel(1, guard);
        }
        Model model = Model.load(ScriptInterpreter.scriptSource, this.inventoryModel, 0);
        if (model != null) {
            this.applyColors(model);
        }
        return model;
    }

    /** The lit inventory model for a stack of amount; cached, so callers must not change it. */
    AnimatedModel getModel(int amount, int guard) {
        ItemDefinition item = this.forAmount(amount);
        if (item != this) {
            return item.getModel(1, guard);
        }
        AnimatedModel lit = (AnimatedModel) Cache.secondaryCache.getEntry(this.id * 1539412267);
        if (lit == null) {
            Model model = this.getBaseModel(1, guard);
            if (model == null) {
                return null;
            }
            lit = model.light(64 + this.ambient * 1037157411, 768 + this.contrast * 517891679, -50, -10, -50);
            Cache.secondaryCache.putEntry(lit, this.id * 1539412267);
        }
        return lit;
    }

    void applyColors(Model model) {
        model.recolor(this.recolorFrom, this.recolorTo, this.retextureFrom, this.retextureTo);
    }

    static boolean ready(int[] ids) {
        boolean ready = true;
        if (ids != null) {
            for (int i = 0; i < ids.length; ++i) {
                ready &= ScriptInterpreter.scriptSource.isFileCached(ids[i], 0, 0);
            }
        }
        return ready;
    }

    /** Merged, recoloured and retextured; null when there are none or one is not loaded. */
    Model build(int[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        Model[] parts = new Model[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            parts[i] = Model.load(ScriptInterpreter.scriptSource, ids[i], 0);
            if (parts[i] == null) {
                return null;
            }
        }
        Model model = parts.length == 1 ? parts[0] : new Model(parts, parts.length);
        this.applyColors(model);
        return model;
    }

    /** Whether the body models worn by that gender are available. */
    boolean isModelsReady(boolean male, int guard) {
        return ready(male ? this.maleModels : this.femaleModels);
    }

    /** The body models worn by that gender. */
    Model buildTexturedModel(boolean male, byte guard) {
        return this.build(male ? this.maleModels : this.femaleModels);
    }

    /** Whether the head models for that gender are available. */
    boolean isSlotsLoaded(boolean male, byte guard) {
        return ready(male ? this.maleHeads : this.femaleHeads);
    }

    /** The head models for that gender. */
    Model buildSlotModel(boolean male, int guard) {
        return this.build(male ? this.maleHeads : this.femaleHeads);
    }
}
