public class LocDefinition extends DualNode {
}
