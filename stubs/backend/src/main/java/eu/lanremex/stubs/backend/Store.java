/*
 * Part of the backend stand-in (see BackendServer): the data the areas share, in memory: the
 * accounts and their login tokens, the animals and the orders. Also reads the catalogue files seeded
 * next to these classes.
 */
package eu.lanremex.stubs.backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The date format of the app's dates and times. */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The loyalty programme's referral codes (LoyalityArea): code -> its owner and use. */
    public final Map<String, LoyalityCode> loyalityCodes = new LinkedHashMap<>();
    public final List<User> users = new ArrayList<>();
    protected final Map<String, User> tokens = new HashMap<>();
    public final List<Animal> animals = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();

    /**
     * @return the referral code with this text if it is unused, else null
     */
    public LoyalityCode referral(String code) {
        LoyalityCode referral = code == null ? null : loyalityCodes.get(code);
        return referral != null && referral.status == 0 ? referral : null;
    }

    public User addUser(String login, String password, String accountType, String firstName, String lastName) {
        User user = new User(users.size() + 1, login, password, accountType, firstName, lastName);
        users.add(user);
        return user;
    }

    /**
     * @return a new token for the user
     */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /**
     * Ends the user's sessions: the backend forgets the tokens it gave (its calls then answer "Access denied!").
     */
    public void endSessions(User user) {
        tokens.values().removeIf(user::equals);
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * @return a new unpaid order of a guest of the gift shop (user id 0), without lines
     */
    public Order addGuestOrder() {
        return addOrder(0, null);
    }

    public Order order(String id) {
        return orders.stream().filter(o -> String.valueOf(o.id).equals(id)).findFirst().orElse(null);
    }

    public User byLogin(String login) {
        return users.stream().filter(u -> u.login.equals(login)).findFirst().orElse(null);
    }

    public User byEmail(String email) {
        return users.stream().filter(u -> email != null && email.equalsIgnoreCase(u.details.get("email")))
                .findFirst().orElse(null);
    }

    public User byId(String id) {
        return users.stream().filter(u -> String.valueOf(u.id).equals(id)).findFirst().orElse(null);
    }

    public Animal addAnimal(User owner) {
        Animal animal = new Animal(animals.size() + 1, owner.id);
        animals.add(animal);
        return animal;
    }

    /**
     * @return the owner's animal with this id, or null
     */
    public Animal animal(User owner, String id) {
        return animals.stream().filter(a -> a.userId == owner.id && String.valueOf(a.id).equals(id))
                .findFirst().orElse(null);
    }

    /**
     * @return the animal with this microchip or vaccination number, or null
     */
    public Animal animalByNumber(String number) {
        return number == null || number.isEmpty() ? null : animals.stream()
                .filter(a -> number.equals(a.get("aChipNumber")) || number.equals(a.get("aVaccNumber")))
                .findFirst().orElse(null);
    }

    /**
     * @param animalId the animal the order is for, or null
     */
    public Order addOrder(User user, Long animalId) {
        return addOrder(user.id, animalId);
    }

    protected Order addOrder(long userId, Long animalId) {
        Order order = new Order(orders.size() + 1, UUID.randomUUID().toString().replace("-", ""), userId, animalId);
        orders.add(order);
        return order;
    }

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /**
     * @return the tab-separated lines of a seed file beside these classes, without the # comments
     */
    public static List<String[]> seed(String file) {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
            reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
                    .forEach(line -> lines.add(line.split("\t")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lines;
    }
}
