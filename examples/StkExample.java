import com.jalrolix.security.STKCommand;
import com.jalrolix.security.STKProcessor;

/**
 * Builds a top-up STK command for a card and reads it back.
 */
public class StkExample {

    public static void main(String[] args) throws Exception {
        STKProcessor processor = new STKProcessor("");
        String iccid = "89840444540032193635";
        String sms = processor.createTopupCommand(iccid, "123456", "0900000000", 10000, "35405302100167");
        String smsHex = processor.toHex(sms);
        System.out.println("SMS hex: " + smsHex);
        STKCommand command = processor.decryptFromHex(smsHex);
        System.out.println("STKCommand: " + command);
    }
}
