package launcher;

public final class Launch {
    public static void main(String[] args) {
    }
}
